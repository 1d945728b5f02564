/*
 * Caches the first non-null result of load() for later get() calls. Concurrent first calls may
 * each run load().
 */
package de.braretix.onx.common.business;

import org.jspecify.annotations.Nullable;

public abstract class LazyLoader<T> {

    private transient volatile @Nullable T _value = null;

    public T get() {
        @Nullable T value = _value;
        if (value == null) {
            value = load();
            _value = value;
        }
        return value;
    }

    protected abstract T load();

}
