/*
 * Reads and writes persons through PersonDAO, with one bean serving both the read and the write
 * data service interface. Most methods pass straight through. createPerson first gives a person
 * without a uid a random one.
 */
package de.braretix.onx.person.business.impl;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.PersonReadDataService;
import de.braretix.onx.person.business.PersonWriteDataService;
import de.braretix.onx.person.integration.persistence.PersonDAO;
import de.braretix.onx.person.model.DBPerson;

import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads and writes persons in the database.
 */
@Service
public class PersonDataServiceImpl implements PersonReadDataService, PersonWriteDataService {

    private final PersonDAO _personDAO;

    @Autowired
    public PersonDataServiceImpl(final PersonDAO personDAO) {
        _personDAO = personDAO;
    }

    @Override
    public @Nullable DBPerson getPersonByUid(final UUID uid) {
        return _personDAO.getPersonByUid(uid);
    }

    @Override
    public PersonId createPerson(final DBPerson person) {
        // A uid the caller has already set is kept. Only a null uid is replaced, by a random UUID,
        // and this happens before the insert so that the new row is written with it.
        if (person.getUid() == null) {
            person.setUid(UUID.randomUUID());
        }
        return _personDAO.insertPerson(person);
    }

    @Override
    public void updatePersonActivated(final PersonId personId, final boolean active) {
        _personDAO.updateActive(personId, active);
    }
}
