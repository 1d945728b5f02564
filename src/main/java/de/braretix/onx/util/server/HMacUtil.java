/*
 * Computes HMAC tags over byte arrays with Bouncy Castle, using SHA1 unless an HMacType is given.
 * Every public method ends in createHMac with the HMac held by the chosen enum constant.
 */
package de.braretix.onx.util.server;

import de.braretix.onx.secret.business.HMacSecretKey;

import org.apache.commons.lang3.ArrayUtils;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public final class HMacUtil {

    public static final int HMAC_SHA1_BYTE_LENGTH = 20;

    public static final int HMAC_SHA512_BYTE_LENGTH = 64;

    /**
     * Supported HMAC types. The mutable HMac instances are shared by all usages; they are only
     * used inside {@link #createHMac(HMac, byte[], HMacSecretKey)}, which holds a lock on the HMac.
     */
    public enum HMacType {

        HMAC_SHA1(new HMac(new SHA1Digest())),
        HMAC_SHA512(new HMac(new SHA512Digest()));

        final HMac _hmac;

        HMacType(final HMac hmac) {
            _hmac = hmac;
        }

    }

    private HMacUtil() {
    }

    private static byte[] createHMac(final HMac hmac, final byte[] toHash, final HMacSecretKey secret) {
        // Sized from the MAC itself: 20 bytes for SHA1 and 64 for SHA512, matching the public
        // length constants.
        byte[] computedHMac = new byte[hmac.getMacSize()];

        synchronized (hmac) {
            // Re-keying on each call resets the shared HMac, so a tag never mixes data or keys
            // left from an earlier call.
            hmac.init(new KeyParameter(secret.asByteArray()));
            hmac.update(toHash, 0, toHash.length);
            hmac.doFinal(computedHMac, 0);
        }
        return computedHMac;
    }

    public static byte[] computeHMac(final HMacType hmacType, final byte[] data, final HMacSecretKey secret) {
        return createHMac(hmacType._hmac, data, secret);
    }

    public static byte[] computeHMac(final byte[] data, final HMacSecretKey secret) {
        return computeHMac(HMacType.HMAC_SHA1, data, secret);
    }

    public static byte[] appendHMac(final byte[] toHash, final HMacSecretKey secret) {
        // The tag follows the data, so 10 input bytes give 30 output bytes with the SHA1 default.
        return ArrayUtils.addAll(toHash, computeHMac(toHash, secret));
    }

}
