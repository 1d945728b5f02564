package de.braretix.onx.person.business;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.model.DBPerson;

public interface PersonWriteDataService {

    /**
     * Writes a new person and sets its id, and a uid if it has none.
     *
     * @return the new person's id
     */
    PersonId createPerson(DBPerson person);

    void updatePersonActivated(PersonId personId, boolean active);
}
