/*
 * Deactivates persons whose import mapping is older than a configured number of days, but only
 * when the setting is enabled. For each matching person it marks the person inactive and lets
 * PersonService add notification events to a shared collector. After the loop, publishEvents posts
 * all collected events in one bus post and then clears the collector.
 */
package de.braretix.onx.migration.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.migration.business.PersonImportDeactivationService;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.PersonWriteDataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonImportDeactivationServiceImpl implements PersonImportDeactivationService {

    private final Settings _settings;
    private final PersonImportMappingDAO _personImportMappingDAO;
    private final PersonWriteDataService _personWriteDataService;
    private final PersonService _personService;
    private final JCEventBus _eventBus;

    @Autowired
    public PersonImportDeactivationServiceImpl (
            final Settings settings,
            final PersonImportMappingDAO personImportMappingDAO,
            final PersonWriteDataService personWriteDataService,
            final PersonService personService,
            final JCEventBus eventBus) {
        _settings = settings;
        _personImportMappingDAO = personImportMappingDAO;
        _personWriteDataService = personWriteDataService;
        _personService = personService;
        _eventBus = eventBus;
    }

    @Override
    public void deactivateNoLongerImportedUsers () {
        // When the setting is disabled the method does nothing, and no events are posted.
        if (_settings.isDeactivateNotImportedUsersEnabled()) {
            var periodInDays = _settings.getDeactivateNotImportedUsersAfterDays();
            // The result is a map whose values are person ids; the logged size is the number of
            // mappings found.
            var candidatesForDeactivation = _personImportMappingDAO.getAllMappingsOlderThan(periodInDays);
            var eventCollector = new ImportUpdateEventCollector();

            PersonImportService.IMPORT_LOG.info(
                    "Found {} users that have not been imported for the past {} days. Deactivating them...",
                    candidatesForDeactivation.size(),
                    periodInDays);

            // A person id that appears under several keys is processed once for each occurrence.
            candidatesForDeactivation.values().forEach(personId -> {
                PersonImportService.IMPORT_LOG.info("Deactivating user with id {}", personId);
                _personWriteDataService.updatePersonActivated(personId, false);
                _personService.notifyPersonDeactivated(personId, eventCollector);
            });

            // The post happens once after the loop and runs even when no candidates were found.
            publishEvents(eventCollector);
        }
    }

    /**
     * An immutable copy of the events is posted and the collector is then emptied, so the
     * collector can be reused afterwards.
     */
    protected void publishEvents (final ImportUpdateEventCollector eventCollector) {
        _eventBus.post(eventCollector.getServerEvents());
        eventCollector.clear();
    }

}
