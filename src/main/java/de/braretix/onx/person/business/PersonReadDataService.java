/*
 * Looks up a person by uid, returning null when there is no such person.
 */
package de.braretix.onx.person.business;

import de.braretix.onx.person.model.DBPerson;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

public interface PersonReadDataService {

    @Nullable
    DBPerson getPersonByUid(UUID uid);
}
