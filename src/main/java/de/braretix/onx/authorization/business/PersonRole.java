package de.braretix.onx.authorization.business;

/**
 * A role a person has, by its name in the table person_roles.
 */
public final class PersonRole extends StaticRole {

    public PersonRole(final String name) {
        super(name);
    }
}
