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
}
