/*
 * Holds one profile attribute as a name, a type and an ordered list of string values, created
 * either by Jackson from JSON or directly in code.
 */
package de.braretix.onx.profile.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.util.shared.NullPermeableFunction;

public class ProfileAttribute {

    /**
     * Maps an attribute to its name for use with Guava transforms; applySafe only reads getName.
     */
    public static final Function<ProfileAttribute, String> TO_NAME =
        new NullPermeableFunction<ProfileAttribute, String>() {

            @Override
            protected String applySafe(final ProfileAttribute input) {
                return input.getName();
            }

        };

    private final String _name;

    private final ProfileAttributeType _type;

    private final ImmutableList<String> _values;

    /**
     * Jackson requires all three properties in the JSON. The values list is stored as given, and
     * an empty list is accepted.
     */
    @JsonCreator
    public ProfileAttribute(
        @JsonProperty(value = "name", required = true) final String name,
        @JsonProperty(value = "type", required = true) final ProfileAttributeType type,
        @JsonProperty(value = "values", required = true) final ImmutableList<String> values) {

        _name = name;
        _type = type;
        _values = values;
    }

    public String getName() {
        return _name;
    }

    public ProfileAttributeType getType() {
        return _type;
    }

    public ImmutableList<String> getValues() {
        return _values;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(getClass())
            .add("name", _name)
            .add("type", _type)
            .add("values", _values)
            .toString();
    }

}
