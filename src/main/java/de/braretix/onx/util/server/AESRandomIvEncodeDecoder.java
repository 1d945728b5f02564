/*
 * Encrypts byte arrays with AES under the provider's key and a fresh random IV on each call,
 * storing the IV in front of the ciphertext so decode can read it back. The same input therefore
 * encrypts differently each time; a 20-byte input pads to 32 cipher bytes and yields 48 bytes in
 * total.
 */
package de.braretix.onx.util.server;

import org.apache.commons.lang3.ArrayUtils;

public final class AESRandomIvEncodeDecoder extends AbstractEncoderDecoder<byte[], byte[]> {

    public static final int AES_KEY_LEN = 16;

    private final AESKeyProvider _keyProvider;

    public AESRandomIvEncodeDecoder(final AESKeyProvider keyProvider) {
        _keyProvider = keyProvider;
    }

    @Override
    public byte[] encode(final byte[] plain) {
        byte[] iv = SecureRandomUtil.randomBytes(AES_KEY_LEN);
        byte[] encrypted = AESUtil.encrypt(plain, _keyProvider.getKey(), iv);

        // prepend iv to the encrypted data
        return ArrayUtils.addAll(iv, encrypted);
    }

    @Override
    public byte[] decode(final byte[] encoded) {
        // Anything shorter than the 16-byte IV cannot contain one, so it is rejected before
        // splitting.
        if (encoded.length < AES_KEY_LEN) {
            throw new JucoSecurityException("key is too short");
        }

        byte[] iv = ArrayUtils.subarray(encoded, 0, AES_KEY_LEN);
        byte[] encrypted = ArrayUtils.subarray(encoded, AES_KEY_LEN, encoded.length);

        return AESUtil.decrypt(encrypted, _keyProvider.getKey(), iv);
    }

}
