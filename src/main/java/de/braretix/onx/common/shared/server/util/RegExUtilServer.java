package de.braretix.onx.common.shared.server.util;

import com.google.common.base.Strings;

import de.braretix.onx.common.shared.util.RegExUtil;

import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;

public final class RegExUtilServer {

    private RegExUtilServer() {
    }

    /**
     * Compiles a list of wildcards (see {@link RegExUtil#wildcardsListToRegExString(String)}) to a
     * pattern whose {@code matches} accepts every string matching one of them. A null or empty list
     * matches no non-empty string.
     */
    public static Pattern wildcardsListToRegEx(@Nullable final String wildcards) {
        return Pattern.compile(RegExUtil.wildcardsListToRegExString(Strings.nullToEmpty(wildcards)));
    }
}
