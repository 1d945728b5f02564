/*
 * Loads persons by id through PersonService, independent of which user a context belongs to, so
 * one instance can be shared by many contexts; it returns null when the service finds no person.
 */
package de.braretix.onx.authorization.business;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;

import org.jspecify.annotations.Nullable;

/**
 * What the contexts of all users share.
 */
public class BasePersonIndependentAuthorizationContext {

    private final PersonService _personService;

    public BasePersonIndependentAuthorizationContext(final PersonService personService) {
        _personService = personService;
    }

    public @Nullable DBPerson getPerson(final PersonId personId) {
        return _personService.getPersonById(personId);
    }
}
