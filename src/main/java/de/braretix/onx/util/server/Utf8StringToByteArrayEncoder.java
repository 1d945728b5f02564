/*
 * Stateless singleton converting strings to UTF-8 bytes and back, usable as the first stage of a
 * wrap chain whose later stages take byte arrays.
 */
package de.braretix.onx.util.server;

import com.google.common.base.Charsets;

public final class Utf8StringToByteArrayEncoder extends AbstractEncoderDecoder<String, byte[]> {

    public static final Utf8StringToByteArrayEncoder INSTANCE = new Utf8StringToByteArrayEncoder();

    private Utf8StringToByteArrayEncoder() {
    }

    @Override
    public byte[] encode(final String plain) {
        return plain.getBytes(Charsets.UTF_8);
    }

    @Override
    public String decode(final byte[] encoded) {
        // Invalid UTF-8 sequences decode to replacement characters rather than throwing.
        return new String(encoded, Charsets.UTF_8);
    }

}
