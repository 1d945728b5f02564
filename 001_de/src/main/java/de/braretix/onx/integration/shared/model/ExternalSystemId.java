package de.braretix.onx.integration.shared.model;

import org.jspecify.annotations.Nullable;

/**
 * The name of an external system that knows persons by its own ids.
 */
public final class ExternalSystemId {

    private final String _id;

    public ExternalSystemId(final String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    @Override
    public boolean equals(final @Nullable Object obj) {
        return obj instanceof ExternalSystemId && _id.equals(((ExternalSystemId) obj)._id);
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
