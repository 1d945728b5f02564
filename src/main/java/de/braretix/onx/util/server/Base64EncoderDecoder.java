/*
 * Stateless singleton adapting Base64Util to the EncoderDecoder chain, turning byte arrays into
 * Base64 text and back; the private constructor leaves INSTANCE as the only instance.
 */
package de.braretix.onx.util.server;

public final class Base64EncoderDecoder extends AbstractEncoderDecoder<byte[], String> {

    public static final Base64EncoderDecoder INSTANCE = new Base64EncoderDecoder();

    private Base64EncoderDecoder() {
    }

    @Override
    public String encode(final byte[] plain) {
        return Base64Util.encode(plain);
    }

    @Override
    public byte[] decode(final String encoded) {
        return Base64Util.decode(encoded);
    }

}
