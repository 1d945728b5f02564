/*
 * Base for ids wrapping a UUID. Equality and hashing are final and depend on both the concrete
 * class and the UUID, so instances of two different subclasses holding the same UUID never compare
 * equal.
 */
package de.braretix.onx.container.shared.model;

import de.braretix.onx.common.shared.model.Id;

import java.util.UUID;

/**
 * UUID-based id. Like LongId, ids of different classes are never equal.
 */
public abstract class AbstractUUIDBasedId implements Id {

    private static final long serialVersionUID = 1L;
    private final UUID _id;

    public AbstractUUIDBasedId(final UUID id) {
        _id = id;
    }

    public final UUID getId() {
        return _id;
    }

    @Override
    public final boolean equals(final Object obj) {
        return this == obj || obj != null && getClass().equals(obj.getClass())
            && _id.equals(((AbstractUUIDBasedId) obj)._id);
    }

    @Override
    public final int hashCode() {
        // The class name's hash is mixed in so that the hash stays consistent with equals, which
        // also requires the same class.
        return _id.hashCode() + getClass().getName().hashCode();
    }

    @Override
    public String toString() {
        return _id.toString();
    }
}
