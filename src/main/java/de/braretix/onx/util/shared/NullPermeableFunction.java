package de.braretix.onx.util.shared;

import com.google.common.base.Function;

import org.jspecify.annotations.Nullable;

/**
 * A function that passes null through: {@code apply(null)} is null, every other input goes to
 * {@link #applySafe(Object)}.
 */
public abstract class NullPermeableFunction<F, T> implements Function<F, T> {

    @Override
    public final @Nullable T apply(final @Nullable F input) {
        return input == null ? null : applySafe(input);
    }

    protected abstract T applySafe(F input);

    /** Makes a null-permeable function of the given one. */
    public static <F, T> Function<F, T> wrap(final java.util.function.Function<? super F, ? extends T> function) {
        return new NullPermeableFunction<F, T>() {

            @Override
            protected T applySafe(final F input) {
                return function.apply(input);
            }
        };
    }
}
