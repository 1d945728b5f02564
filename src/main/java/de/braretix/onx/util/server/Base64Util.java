/*
 * Encodes and decodes Base64 with the URL-safe alphabet and no line breaks, building a new codec
 * for each call.
 */
package de.braretix.onx.util.server;

import org.apache.commons.codec.binary.Base64;

public final class Base64Util {

    private static final byte[] NO_LINE_SEPARATOR = new byte[0];

    private Base64Util() {
    }

    private static Base64 create() {
        // A line length of -1 turns chunking off, so the empty separator is never inserted.
        return new Base64(-1, NO_LINE_SEPARATOR, true);
    }

    public static String encode(final byte[] bytes) {
        return create().encodeToString(bytes);
    }

    public static byte[] decode(final String s) {
        return create().decode(s);
    }

}
