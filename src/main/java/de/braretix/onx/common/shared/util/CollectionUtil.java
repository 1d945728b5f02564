/*
 * Static collection checks in which a null reference counts the same as a collection with no
 * elements.
 */
package de.braretix.onx.common.shared.util;

import java.util.Collection;

import org.jspecify.annotations.Nullable;

/**
 * Collection helpers.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(final @Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
