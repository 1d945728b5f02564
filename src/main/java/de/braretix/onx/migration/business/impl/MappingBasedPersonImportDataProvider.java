/*
 * Base of the data providers that map source attributes onto person fields. Spring sets the
 * FieldMapping, and afterPropertiesSet requires it. getImportedFieldNames reports the mapping's
 * target fields. Subclasses call putMappedValues with a lookup from source attribute name to
 * value, for example a CSV column lookup. This class then decides which person fields each value
 * goes into.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.migration.business.FieldMapping;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;

import java.util.Set;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * A data provider whose source attributes reach the person fields through a {@link FieldMapping}.
 */
public abstract class MappingBasedPersonImportDataProvider<I extends PersonImportModel<?>>
        implements PersonImportServiceImpl.PersonImportDataProvider<I>, InitializingBean {

    private FieldMapping _fieldMapping;

    protected MappingBasedPersonImportDataProvider() throws ImportException {
        super();
    }

    public void setFieldMapping(final FieldMapping fieldMapping) {
        _fieldMapping = fieldMapping;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(_fieldMapping, "Property 'fieldMapping' is required.");
    }

    /**
     * putMappedValues and getImportedFieldNames read the mapping only through this method.
     */
    protected FieldMapping getFieldMapping() throws ImportException {
        return _fieldMapping;
    }

    @Override
    public Set<String> getImportedFieldNames() throws ImportException {
        return getFieldMapping().getJuCoFieldNames();
    }

    /**
     * Puts the source value of each mapped attribute (none for null) under its person fields, with
     * the attribute's parameters.
     */
    protected void putMappedValues(final I model, final Function<String, @Nullable Object> sourceValue)
            throws ImportException {
        final FieldMapping fieldMapping = getFieldMapping();
        for (final String attributeName : fieldMapping.getSourceAttributeNames()) {
            // The lookup runs once per source attribute, and its value is reused for every field
            // that attribute maps to, for example one email column feeding two fields.
            final Object value = sourceValue.apply(attributeName);
            for (final String juCoFieldName : fieldMapping.getJuCoField(attributeName)) {
                // A null value adds an empty list, so a missing source value stores nothing rather
                // than null. A present value is wrapped in a one-element list, so each attribute
                // adds at most one value to a field.
                model.getImportedValues().putAll(juCoFieldName, value == null ? ImmutableList.of() : ImmutableList.of(value));
                // Parameters are added even when the value is missing, so a field has its
                // attribute's parameters whenever that attribute is mapped.
                model.addFieldParameters(juCoFieldName, fieldMapping.getAttributeParameters(attributeName));
            }
        }
    }
}
