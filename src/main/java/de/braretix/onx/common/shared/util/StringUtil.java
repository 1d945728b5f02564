package de.braretix.onx.common.shared.util;

import org.jspecify.annotations.Nullable;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null and for a string that is empty or holds only whitespace. */
    public static boolean isBlank(final @Nullable String string) {
        return string == null || string.trim().isEmpty();
    }
}
