package de.braretix.onx.common.shared.util;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for a string that is empty or holds only whitespace. */
    public static boolean isBlank(final String string) {
        return string.trim().isEmpty();
    }
}
