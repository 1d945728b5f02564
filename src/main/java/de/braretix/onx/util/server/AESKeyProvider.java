package de.braretix.onx.util.server;

/**
 * A provider for a secret AES key.
 */
public interface AESKeyProvider {

    /**
     * AES accepts only 16, 24 or 32 byte keys.
     */
    byte[] getKey();

}
