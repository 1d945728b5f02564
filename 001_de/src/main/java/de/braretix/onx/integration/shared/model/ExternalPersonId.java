package de.braretix.onx.integration.shared.model;

import org.jspecify.annotations.Nullable;

/**
 * A person's id in an external system.
 */
public final class ExternalPersonId {

    private final String _id;

    public ExternalPersonId(final String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    @Override
    public boolean equals(final @Nullable Object obj) {
        return obj instanceof ExternalPersonId && _id.equals(((ExternalPersonId) obj)._id);
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }

    @Override
    public String toString() {
        return _id;
    }
}
