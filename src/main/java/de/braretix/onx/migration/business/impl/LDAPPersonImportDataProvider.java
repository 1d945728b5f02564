/*
 * Reads person entries from one or more LDAP search contexts and turns each into an
 * LDAPPersonImportModel, using the field mapping from the superclass. getImportModels creates one
 * batch iterator per context through LDAPSearchContextIterator and concatenates them in list
 * order. The mapping itself is done by PersonAttributesMapper. It adds to the shared
 * ImportStatistics and returns null for entries it skips or fails on. afterPropertiesSet requires
 * the search context list to be set.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.FieldMapping;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.business.model.ExternalIdField;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.shared.server.model.LDAPPersonImportModel;
import de.braretix.onx.person.model.DBPerson;

import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.support.AbstractContextMapper;
import org.springframework.util.Assert;

/**
 * This class is responsible for finding all entries matching certain criteria in LDAP and creating import models for them
 * with all attributes from the mapping for the person object.
 */
public class LDAPPersonImportDataProvider extends MappingBasedPersonImportDataProvider<LDAPPersonImportModel> {

    /**
     * Set through setLdapSearchContextList; afterPropertiesSet rejects a null value.
     */
    private List<LDAPSearchContext> _ldapSearchContextList;

    @Autowired
    private DomainResolver _domainResolver;

    public LDAPPersonImportDataProvider () throws ImportException {
        super();
    }

    public void setLdapSearchContextList (final List<LDAPSearchContext> ldapSearchContextList) {
        _ldapSearchContextList = ldapSearchContextList;
    }

    @Override
    public void afterPropertiesSet () throws Exception {
        // Spring's Assert throws IllegalArgumentException, so a missing list fails initialization
        // before the superclass initializes.
        Assert.notNull(_ldapSearchContextList, "Property 'ldapSearchContextList' is required.");
        super.afterPropertiesSet();
    }

    @Override
    public Iterable<List<LDAPPersonImportModel>> getImportModels (
            final ImportSettings importSettings,
            final ImportStatistics statistics) throws ImportException {

        TenantId tenantId = importSettings.getTenantId();

        // One iterator per search context, kept in the order of _ldapSearchContextList.
        List<Iterator<List<LDAPPersonImportModel>>> sources = Lists.newArrayList();
        for (LDAPSearchContext searchContext : _ldapSearchContextList) {
            PersonImportService.IMPORT_LOG.info("Loading import models: {}", this.getClass().getName());
            // Each context gets its own mapper with that context's external id field, while all
            // mappers update the same statistics object.
            sources.add(LDAPSearchContextIterator.getImportModelsFromContext(
                    InternalLDAPSearchContext.createFrom(searchContext),
                    new PersonAttributesMapper(
                            searchContext.getExternalIdField(),
                            tenantId,
                            statistics)));
        }

        // Every iterator() call concatenates the same source iterators, so callers should traverse
        // the returned Iterable only once.
        return () -> Iterators.concat(sources.iterator());
    }

    /**
     * This mapper is responsible for translating an entry into an import model object that contains all the attributes from
     * the mapping.
     */
    private class PersonAttributesMapper extends AbstractContextMapper<LDAPPersonImportModel> {

        private final ExternalIdField _externalIdField;
        private final TenantId _tenantId;
        private final ImportStatistics _statistics;

        PersonAttributesMapper (final ExternalIdField externalIdField, final TenantId tenantId,
                final ImportStatistics statistics) {
            _externalIdField = externalIdField;
            _tenantId = tenantId;
            _statistics = statistics;
        }

        @Override
        @Nullable
        protected LDAPPersonImportModel doMapFromContext (final DirContextOperations contextOperations) {
            try {
                FieldMapping fieldMapping = getFieldMapping();
                // The entry counts as processed before any check, so entries that are later
                // skipped or failed are also included in the processed count.
                _statistics.incProcessed(1);
                String externalId = LDAPExternalIdUtil.getExternalIdAsString(contextOperations, _externalIdField);
                // An entry without an external id is recorded as skipped with MISSING_EXTERNAL_ID
                // and its DN, and no model is produced for it.
                if (externalId == null) {
                    PersonImportService.IMPORT_LOG.error(
                            "Failed to create import model for entry with dn " + contextOperations.getDn()
                                    .toString() + ". No external id found for field " + _externalIdField);
                    _statistics.incSkipped(
                            ImportStatistics.ImportErrorType.MISSING_EXTERNAL_ID,
                            contextOperations.getDn()
                                    .toString());
                    return null;
                }

                // The model starts with an empty DBPerson and stores the raw attributes, the DN
                // and the domain that the resolver returns for that DN.
                var result = new LDAPPersonImportModel(
                        new DBPerson(),
                        _externalIdField.getFieldName(),
                        externalId,
                        _tenantId,
                        contextOperations.getAttributes(),
                        contextOperations.getDn(),
                        _domainResolver.getDomain(contextOperations.getDn()));

                // A source attribute can map to several fields, and its values are copied into
                // each of them; an attribute with no values contributes an empty list.
                for (String attributeName : fieldMapping.getSourceAttributeNames()) {
                    try {
                        Object[] values = contextOperations.getObjectAttributes(attributeName);
                        for (String juCoFieldName : fieldMapping.getJuCoField(attributeName)) {
                            result.getImportedValues()
                                    .putAll(
                                            juCoFieldName,
                                            values != null ? ImmutableList.copyOf(values) : ImmutableList.of());
                            result.addFieldParameters(
                                    juCoFieldName,
                                    fieldMapping.getAttributeParameters(attributeName));

                        }
                    } catch (RuntimeException e) {
                        PersonImportService.IMPORT_LOG.warn(
                                "Could not get attribute with name " + attributeName + ". Skipping this attribute.",
                                e);
                    }
                }

                PersonImportService.IMPORT_LOG.info(
                        "Retrieved person from LDAP with external id " + result.getExternalId());
                return result;
            } catch (NamingException e) {
                _statistics.incFailed(
                        ImportStatistics.ImportErrorType.EXCEPTION,
                        contextOperations.getDn()
                                .toString());
                PersonImportService.IMPORT_LOG.error(
                        "Failed to create import model for entry with dn " + contextOperations.getDn()
                                .toString(),
                        e);
                return null;
            } catch (ImportException e1) {
                // A failure to load the field mapping has no DN to report, so it is recorded with
                // a fixed message.
                _statistics.incFailed(ImportStatistics.ImportErrorType.EXCEPTION, "Failed to load field mapping.");
                PersonImportService.IMPORT_LOG.error("Failed to load field mapping.", e1);
                return null;
            }
        }

    }

}
