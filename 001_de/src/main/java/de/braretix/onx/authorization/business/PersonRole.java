package de.braretix.onx.authorization.business;

import org.jspecify.annotations.Nullable;

/**
 * A role a person has, by its name in the table person_roles.
 */
public final class PersonRole {

    private final String _name;

    public PersonRole(final String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    @Override
    public boolean equals(final @Nullable Object obj) {
        return this == obj || obj instanceof PersonRole && _name.equals(((PersonRole) obj)._name);
    }

    @Override
    public int hashCode() {
        return _name.hashCode();
    }

    @Override
    public String toString() {
        return _name;
    }
}
