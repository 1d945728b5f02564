package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.integration.business.PersonExternalIdService;
import de.braretix.onx.integration.shared.model.ExternalPersonId;
import de.braretix.onx.integration.shared.model.ExternalSystemId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportPostProcessor;
import de.braretix.onx.migration.business.ImportProcessor;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * {@link ImportProcessor} to set the external user identifier for a system.
 * Each of the models provided to this class will have a specific external user
 * id imported from it, e.g. from a database, a CSV or another source. The user
 * onx and external user id is determined using a {@link ImportProcessor.ImportDataProvider}.
 * The import can be either performed exclusively or inclusively. An exclusive
 * import will remove the external user id from all users, which are not in the
 * to be imported set of models.
 *
 * @param <I>
 *            type of the {@link PersonImportModel} provided
 */
public class ExternalIdentificationPersonImportProcessor<I extends PersonImportModel< ? >>
        implements ImportPostProcessor<I>, InitializingBean {

    /** import exclusively or not. Default exclusively */
    private boolean _exclusive = true;

    private ExternalSystemId _systemId;

    private ExternalIdentificationImportDataProvider<I> _importDataProvider;

    private final PersonExternalIdService _personExternalIdService;

    @Autowired
    public ExternalIdentificationPersonImportProcessor(final PersonExternalIdService personExternalIdService) {
        _personExternalIdService = personExternalIdService;

    }

    /**
     * Sets whether the import exclusively or not. Default exclusively.
     *
     * @param exclusive
     *            importing exclusively or not.
     */
    public void setExclusive(final boolean exclusive) {
        _exclusive = exclusive;
    }

    public void setExternalSystemId(final String systemId) {
        _systemId = new ExternalSystemId(systemId);
    }

    public void setImportDataProvider(
            final ExternalIdentificationImportDataProvider<I> importDataProvider) {
        _importDataProvider = importDataProvider;
    }

    public interface ExternalIdentificationImportDataProvider<J extends PersonImportModel< ? >>
            extends ImportProcessor.ImportDataProvider<J, ExternalIdImportModel> {

    }

    /**
     * Pairs an internal person with the external id to store for the configured system.
     */
    public static class ExternalIdImportModel {
        private final PersonId _personId;

        private final ExternalPersonId _externalId;

        public ExternalIdImportModel(final PersonId personId, final ExternalPersonId externalId) {
            _personId = personId;
            _externalId = externalId;
        }

    }

    @Override
    public void process(final List<? extends I> importModels, final ImportUpdateEventCollector importUpdateEventCollector) {

        // Collecting into a set collapses duplicates, so each person is updated at most once per
        // chunk.
        final Set<PersonId> importedPersonIds = importModels.stream().map(PersonImportModel.TO_PERSON_ID).collect(Collectors.toSet());

        final ImmutableMap.Builder<PersonId, ExternalPersonId> builder = ImmutableMap.builder();
        try {
            final Iterable<ExternalIdImportModel> values = _importDataProvider.getAdditionalImportDataFor(importModels);
            for (final ExternalIdImportModel externalIdImportModel : values) {
                // ImmutableMap.Builder rejects a second entry for the same person when build runs,
                // throwing IllegalArgumentException, which is not caught here. The provider must
                // therefore return at most one id per person.
                builder.put(externalIdImportModel._personId, externalIdImportModel._externalId);
            }

            // All provider data is read before the update loop, so an ImportException means no id
            // of this chunk has been written yet.
            final ImmutableMap<PersonId, ExternalPersonId> importedExternalIds = builder.build();
            for (final PersonId personId : importedPersonIds) {
                final ExternalPersonId externalPersonId = importedExternalIds.get(personId);
                if (externalPersonId != null) {
                    _personExternalIdService.setExternalPersonId(personId, externalPersonId, _systemId, true);
                } else {
                    // Exclusive mode clears this system's id for imported persons the provider
                    // returned nothing for. Inclusive mode leaves them unchanged. Persons outside
                    // this chunk are never touched.
                    if (_exclusive) {
                        _personExternalIdService.removeExternalPersonId(personId, _systemId);
                    }
                }
            }

        } catch (final ImportException ie) {
            PersonImportService.IMPORT_LOG.error("Error occurred during import of external ids. Import aborted for this chunk.", ie);
            return;
        }

    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(_importDataProvider, "Property 'importDataProvider' is required.");
        // The _exclusive flag is optional and defaults to true.
        Assert.notNull(_systemId, "Property 'systemId' is required.");
    }

}
