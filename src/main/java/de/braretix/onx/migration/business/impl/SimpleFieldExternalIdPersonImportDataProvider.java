/*
 * Gives the external-identification processor one external id per imported person, read from a
 * single configured field. Each kind of import model is read in its own way through an anonymous
 * visitor. Models that yield no value are left out of the result. setExternalIdFieldName must run
 * before use because it also builds the LDAP value extractor.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import de.braretix.onx.integration.shared.model.ExternalPersonId;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.migration.shared.server.model.DatabasePersonImportModel;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.migration.shared.server.model.LDAPPersonImportModel;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;
import de.braretix.onx.migration.shared.server.model.PersonImportModelVisitor;

import java.util.List;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public class SimpleFieldExternalIdPersonImportDataProvider<I extends PersonImportModel<?>>
        implements
            ExternalIdentificationPersonImportProcessor.ExternalIdentificationImportDataProvider<I>,
            InitializingBean {

    /**
     * Created only by setExternalIdFieldName, so it stays null until then, and LDAP models then
     * yield no id.
     */
    @Nullable
    private LDAPExactValueExtractor _valueExtractor;

    private String _fieldname;

    /**
     * Each call replaces the extractor with a new one bound to the new field name.
     */
    public void setExternalIdFieldName(final String fieldname) {
        this._fieldname = fieldname;
        this._valueExtractor = new LDAPExactValueExtractor();
        this._valueExtractor.setAttributeFieldName(this._fieldname);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Fails bean start-up when the field name was never set.
        Assert.notNull(this._fieldname, "Property 'fieldname' is required.");
    }

    @Override
    public Iterable<ExternalIdentificationPersonImportProcessor.ExternalIdImportModel>
            getAdditionalImportDataFor(
            final List<? extends I> importedData) {
        // Entries keep the order of the input list; persons without an id get no entry.
        final ImmutableList.Builder<ExternalIdentificationPersonImportProcessor.ExternalIdImportModel> builder =
                ImmutableList.builder();

        for (final PersonImportModel<?> personImportModel : importedData) {
            final ExternalIdentificationPersonImportProcessor.ExternalIdImportModel externalIdImportModel =
                    this.getAdditionalImportDataFor(personImportModel);

            if (externalIdImportModel != null) {
                builder.add(externalIdImportModel);
            }
        }
        return builder.build();
    }

    /**
     * Reads the configured field from one model and pairs it with the person's id, or gives null
     * when the field has no value.
     */
    ExternalIdentificationPersonImportProcessor.@Nullable ExternalIdImportModel getAdditionalImportDataFor(
            final PersonImportModel<?> personImportModel) {
        final String externalId =
                personImportModel.accept(new PersonImportModelVisitor<String>() {

                    @Nullable
                    @Override
                    public String visitCSVPersonImportModel(
                            final CSVPersonImportModel importModel) {
                        // A CSV model without a row yields no id.
                        if (importModel.getRow() == null) {
                            return null;
                        }

                        return importModel.getRow().get(
                                SimpleFieldExternalIdPersonImportDataProvider.this._fieldname);
                    }

                    @Nullable
                    @Override
                    public String visitLDAPPersonImportModel(
                            final LDAPPersonImportModel importModel) {
                        if (SimpleFieldExternalIdPersonImportDataProvider.this._valueExtractor == null) {
                            return null;
                        }

                        // Only the first value of a multi-valued LDAP attribute is used; an
                        // attribute with no values yields null.
                        return Iterables.getFirst(
                                SimpleFieldExternalIdPersonImportDataProvider.this._valueExtractor
                                        .getValues(
                                                importModel.getAttributes()),
                                null);
                    }

                    @Nullable
                    @Override
                    public String visitDatabasePersonImportModel(
                            final DatabasePersonImportModel importModel) {
                        // Database values may be any object and are turned into text with
                        // toString, so a Long 4711 becomes "4711".
                        final Object value =
                                importModel.getDataRow().get(
                                        SimpleFieldExternalIdPersonImportDataProvider.this._fieldname);
                        return value != null ? value.toString() : null;
                    }

                    @Nullable
                    @Override
                    public String visitGenericPersonImportModel(
                            final GenericPersonImportModel importModel) {
                        return importModel.getPersonField(
                                SimpleFieldExternalIdPersonImportDataProvider.this._fieldname);
                    }
                });

        // A null id means the person is skipped by the caller.
        return externalId != null
                ? new ExternalIdentificationPersonImportProcessor.ExternalIdImportModel(
                        personImportModel.getPerson().getId(),
                        new ExternalPersonId(externalId))
                : null;
    }

}
