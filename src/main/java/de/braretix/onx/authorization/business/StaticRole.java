package de.braretix.onx.authorization.business;

import de.braretix.onx.common.shared.model.Authority;
import de.braretix.onx.common.shared.model.NameAndParam;
import de.braretix.onx.common.shared.model.Role;

import org.jspecify.annotations.Nullable;

/**
 * A role given by its name alone; it takes no parameter.
 */
public class StaticRole implements Role {

    private final String _name;

    public StaticRole(final String name) {
        _name = name;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public NameAndParam getNameAndParam() {
        return new NameAndParam(this, null);
    }

    /**
     * The parameter is ignored: a static role is its own authority.
     */
    @Override
    public Authority create(final @Nullable String param) {
        return this;
    }

    @Override
    public boolean equals(final @Nullable Object obj) {
        return this == obj || obj != null && getClass().equals(obj.getClass()) && _name.equals(((StaticRole) obj)._name);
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
