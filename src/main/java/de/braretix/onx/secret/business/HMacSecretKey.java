package de.braretix.onx.secret.business;

/**
 * The secret key of an HMAC.
 */
public final class HMacSecretKey {

    private final byte[] _key;

    public HMacSecretKey(final byte[] key) {
        _key = key;
    }

    public byte[] asByteArray() {
        return _key;
    }
}
