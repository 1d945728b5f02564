/*
 * Guava Function factories converting between nullable values and Optional, for use in transform
 * calls; each call returns a new function instance.
 */
package de.braretix.onx.common.shared.util;

import com.google.common.base.Function;
import com.google.common.base.Optional;

public class Optionals {

    public static <T> Function<T, Optional<T>> fromNullableFunction() {
        return new Function<T, Optional<T>>() {

            @Override
            public Optional<T> apply(T input) {
                return Optional.fromNullable(input);
            }
        };
    }

    public static <T> Function<Optional<T>, T> orNullFunction() {
        return new Function<Optional<T>, T>() {

            @Override
            public T apply(Optional<T> input) {
                // An absent Optional yields null; a null Optional itself throws at isPresent().
                return input.isPresent() ? input.orNull() : null;
            }
        };
    }
}
