package de.braretix.onx.integration.business;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.integration.shared.model.ExternalPersonId;
import de.braretix.onx.integration.shared.model.ExternalSystemId;

/**
 * The ids external systems know persons by, one per person and system.
 */
public interface PersonExternalIdService {

    /**
     * @param overwrite whether an id the person already has for the system is replaced
     */
    void setExternalPersonId(PersonId personId, ExternalPersonId externalPersonId, ExternalSystemId systemId,
            boolean overwrite);

    void removeExternalPersonId(PersonId personId, ExternalSystemId systemId);
}
