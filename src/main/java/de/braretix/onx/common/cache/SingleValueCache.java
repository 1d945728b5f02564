package de.braretix.onx.common.cache;

/**
 * Holds one value that a loader produces, such as a table built from several sources.
 */
public interface SingleValueCache<T> {

    /**
     * @return the last loaded value; only a call before the first load has finished waits for it
     */
    T get();

    /**
     * Marks the value as out of date. It is reloaded in the background; until then {@link #get()}
     * returns the old value.
     */
    void invalidate();

}
