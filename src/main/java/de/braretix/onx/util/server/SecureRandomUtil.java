package de.braretix.onx.util.server;

import java.security.SecureRandom;

public final class SecureRandomUtil {

    /**
     * SecureRandom is thread-safe, so one instance serves all callers.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private SecureRandomUtil() {
    }

    public static byte[] randomBytes(final int length) {
        final byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
