/*
 * Computes MD5 digests of strings or bytes, either as 16 raw bytes or as 32 lowercase hex
 * characters, creating a new MessageDigest per call so no digest state is shared.
 */
package de.braretix.onx.util.server;

import com.google.common.base.Charsets;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

public final class MD5Util {

    private MD5Util() {
    }

    private static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException("Die JVM unterstützt MD5 nicht!");
        }
    }

    public static String getHexHash(final String s) {
        // Text is encoded as ISO-8859-1, so characters outside that set become ? and hash
        // differently than with getUtf8ByteHash.
        return new String(Hex.encodeHex(getByteHash(s.getBytes(Charsets.ISO_8859_1))));
    }

    public static String getHexHash(final byte[] b) {
        return new String(Hex.encodeHex(getByteHash(b)));
    }

    public static byte[] getUtf8ByteHash(final String s) {
        return getByteHash(s.getBytes(Charsets.UTF_8));
    }

    public static byte[] getByteHash(final byte[] b) {
        return createDigest().digest(b);
    }

}
