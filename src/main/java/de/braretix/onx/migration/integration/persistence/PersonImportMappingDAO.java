package de.braretix.onx.migration.integration.persistence;

import de.braretix.onx.common.shared.model.PersonId;

import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * The table person_import_mapping: the person each external id was imported into, and when it was
 * imported last.
 */
public interface PersonImportMappingDAO {

    @Nullable
    PersonId getInternalId(String externalId);

    /**
     * The persons of those external ids that have a mapping, by external id.
     */
    Map<String, PersonId> getInternalIds(Iterable<String> externalIds);

    void removeIdMapping(String externalId);

    /**
     * Maps the external id to the person and records the import as done now.
     */
    void saveIdMapping(String externalId, PersonId personId);

    /**
     * The mappings, by external id, last imported more than the given days ago whose persons are
     * active, not blocked (locked) and of an existing tenant.
     */
    Map<String, PersonId> getAllMappingsOlderThan(int days);
}
