/*
 * Sets the static roles of the persons a batch saved, as a post-processor of the person import.
 * The provider's role models are gathered per person. Each person of the batch then gets its
 * imported roles joined with default roles, and the result replaces the stored static roles. Role
 * names the role service does not know are logged and left out. The provider must be set before
 * process runs.
 */
package de.braretix.onx.migration.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportPostProcessor;
import de.braretix.onx.migration.business.ImportProcessor;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;
import de.braretix.onx.person.business.PersonRoleService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * {@link ImportPostProcessor} storing the static roles of the imported persons: the roles that the
 * {@link StaticRoleImportDataProvider} gives a person of the batch replace the person's stored static
 * roles. Only roles of the table person_roles are stored; an unknown role name is logged and skipped.
 * Persons the import creates also get the default static roles of the settings, and keep them.
 *
 * @param <I> type of the {@link PersonImportModel} provided
 */
public class StaticRoleImportPostProcessor<I extends PersonImportModel<?>> implements ImportPostProcessor<I>, InitializingBean {

    private final PersonRoleService _personRoleService;
    private final Settings _settings;
    /**
     * Required: process calls it without a null check.
     */
    private StaticRoleImportDataProvider<I> _importDataProvider;

    @Autowired
    public StaticRoleImportPostProcessor(final PersonRoleService personRoleService, final Settings settings) {
        _personRoleService = personRoleService;
        _settings = settings;
    }

    public void setImportDataProvider(final StaticRoleImportDataProvider<I> importDataProvider) {
        _importDataProvider = importDataProvider;
    }

    public interface StaticRoleImportDataProvider<J extends PersonImportModel<?>>
            extends ImportProcessor.ImportDataProvider<J, StaticRoleImportModel> {
    }

    /**
     * The role names the persons get.
     */
    public static class StaticRoleImportModel {
        /**
         * Every person in this set gets every role name of the model.
         */
        private final ImmutableSet<PersonId> _personIds;
        private final ImmutableSet<String> _roleNames;

        public StaticRoleImportModel(final ImmutableSet<PersonId> personIds, final ImmutableSet<String> roleNames) {
            _personIds = personIds;
            _roleNames = roleNames;
        }
    }

    @Override
    public void process(final List<? extends I> importModels, final ImportUpdateEventCollector eventCollector) {
        // A set multimap, so a role given to a person by several models is stored once.
        final SetMultimap<PersonId, String> importedRoles = HashMultimap.create();
        try {
            for (final StaticRoleImportModel model : _importDataProvider.getAdditionalImportDataFor(importModels)) {
                model._personIds.forEach(personId -> importedRoles.putAll(personId, model._roleNames));
            }
        } catch (final ImportException ie) {
            PersonImportService.IMPORT_LOG.error("Error occurred during import of static roles. Import aborted for this chunk.", ie);
            return;
        }
        final ImmutableSet<String> knownRoles = _personRoleService.getRolesTranslation().getAllTerms();
        final ImmutableSet<String> defaultRoles = _settings.getImportDefaultStaticRoles();
        // The stored roles of the whole batch are read in one call.
        final ImmutableSetMultimap<PersonId, String> storedRoles = _personRoleService.getStaticRoles(
                importModels.stream().map(PersonImportModel.TO_PERSON_ID).collect(ImmutableSet.toImmutableSet()));
        for (final I importModel : importModels) {
            final PersonId personId = importModel.getPerson().getId();
            // Imported roles are joined with all defaults for a new person, and for an existing
            // one with those defaults it already has. Example with defaults {D1, D2}: an existing
            // person with stored {A, D1} importing {B} gets {B, D1}, so A is dropped; a new person
            // importing {B} gets {B, D1, D2}.
            final Set<String> roles = Sets.union(importedRoles.get(personId),
                    importModel.isNew() ? defaultRoles : Sets.intersection(storedRoles.get(personId), defaultRoles));
            // Known roles are the terms of the role translation; anything else is only logged.
            final Set<String> unknownRoles = Sets.difference(roles, knownRoles);
            if (!unknownRoles.isEmpty()) {
                PersonImportService.IMPORT_LOG.warn("Skipping the unknown roles {} of person {}", unknownRoles, importModel.getExternalId());
            }
            // Called for every saved person, even with an empty set. An existing person with no
            // imported roles and no default roles ends with no static roles.
            _personRoleService.setStaticRoles(personId, Sets.intersection(roles, knownRoles));
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Checked only when a container calls afterPropertiesSet; an instance built with new must
        // set the provider itself.
        Assert.notNull(_importDataProvider, "Property 'importDataProvider' is required.");
    }
}
