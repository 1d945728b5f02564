/*
 * Runs AES in CBC mode with PKCS5 padding over whole byte arrays, with key and IV supplied by the
 * caller. Each operation builds and initialises its own Cipher, so no cipher state is shared
 * between calls or threads. Any GeneralSecurityException, for example a key of invalid AES length,
 * an IV that is not 16 bytes, or bad padding on decrypt, is rethrown as the unchecked
 * JucoSecurityException.
 */
package de.braretix.onx.util.server;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtil {

    private AESUtil() {
    }

    private static Cipher createAndInitCipher(final int opmode,
                                              final byte[] secretKey,
                                              final byte[] initializationVector) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(opmode, new SecretKeySpec(secretKey, "AES"), new IvParameterSpec(
                initializationVector));
        return cipher;
    }

    static byte[] encrypt(final byte[] plainBytes,
                          final byte[] secretKey,
                          final byte[] initializationVector) {
        try {
            return createAndInitCipher(Cipher.ENCRYPT_MODE, secretKey, initializationVector)
                    .doFinal(plainBytes);
        } catch (final GeneralSecurityException e) {
            throw new JucoSecurityException(e);
        }
    }

    static byte[] decrypt(final byte[] encrypted,
                          final byte[] secretKey,
                          final byte[] initializationVector) {
        try {
            // A wrong key or corrupted ciphertext usually fails here as a padding error.
            return createAndInitCipher(Cipher.DECRYPT_MODE, secretKey, initializationVector)
                    .doFinal(encrypted);
        } catch (final GeneralSecurityException e) {
            throw new JucoSecurityException(e);
        }
    }

}
