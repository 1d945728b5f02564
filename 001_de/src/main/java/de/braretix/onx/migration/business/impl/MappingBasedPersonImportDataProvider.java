package de.braretix.onx.migration.business.impl;

import de.braretix.onx.migration.business.FieldMapping;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;

import java.util.Set;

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

    protected FieldMapping getFieldMapping() throws ImportException {
        return _fieldMapping;
    }

    @Override
    public Set<String> getImportedFieldNames() throws ImportException {
        return getFieldMapping().getJuCoFieldNames();
    }
}
