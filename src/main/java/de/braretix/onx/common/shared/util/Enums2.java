/*
 * Builds lookup maps from enum name strings to enum constants, using NAME to turn each constant
 * into its name(), with null giving null.
 */
package de.braretix.onx.common.shared.util;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterators;
import com.google.common.collect.Maps;

public final class Enums2 {

    public static final Function<Enum<?>, String> NAME = new Function<Enum<?>, String>() {

        @Override
        public String apply(final Enum<?> input) {
            return input != null ? input.name() : null;
        }
    };

    private Enums2() {
    }

    /**
     * Keys follow array order; ImmutableMap does not allow null keys, so a null array element
     * fails.
     */
    public static <E extends Enum<?>> ImmutableMap<String, E> index(final E[] values) {
        return Maps.uniqueIndex(Iterators.forArray(values), NAME);
    }
}
