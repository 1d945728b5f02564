/*
 * Pairs a mapping rule's name with its key so the pair can serve as a map or set key. equals and
 * hashCode both work on a two-element array of name and key built once in the constructor.
 */
package de.braretix.onx.migration.shared.server.model;

import com.google.common.base.MoreObjects;

import java.util.Arrays;

import org.jspecify.annotations.Nullable;

/**
 * Value class for hashing which holds the name and key of a mapping rule.
 *
 */
public class MigrationMappingNameAndKey {
    private final String _name;
    private final String _key;

    private final String[] _hashObjects;

    public MigrationMappingNameAndKey(final String name, final String key) {
        this._name = name;
        this._key = key;
        // Both equals and hashCode read this array, so two instances with the same name and key
        // match, including when either value is null.
        _hashObjects = new String[]{this._name, this._key};
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(_hashObjects);
    }

    @Override
    public boolean equals(@Nullable final Object obj) {
        // The instanceof test already rejects null; subclass instances with equal name and key
        // compare equal too.
        return this == obj || obj != null && obj instanceof MigrationMappingNameAndKey
                && Arrays.equals(_hashObjects, ((MigrationMappingNameAndKey) obj)._hashObjects);
    }

    public String getName() {
        return _name;
    }

    public String getKey() {
        return _key;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("name", _name).add("key", _key).toString();
    }
}
