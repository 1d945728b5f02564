package de.braretix.onx.util.shared;

import com.google.common.base.Predicate;

import org.jspecify.annotations.Nullable;

/**
 * A predicate that is false for null; every other input goes to {@link #applySafe(Object)}.
 */
public abstract class NullIsFalsePredicate<T> implements Predicate<T> {

    @Override
    public final boolean apply(final @Nullable T input) {
        return input != null && applySafe(input);
    }

    protected abstract boolean applySafe(T input);
}
