/*
 * Stand-in for de.braretix.jwtfilter.keys.PublicKeyCache of the maker's JWT filter library
 * (jwtfilter), which is not served. Written from its callers: built from a provider of the private
 * and one of the public key, it is shared by the generator and the verifier of encrypted JWTs.
 */
package de.braretix.jwtfilter.keys;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.jspecify.annotations.Nullable;

/**
 * Reads each key on first use and keeps it; a key that is missing or cannot be read is asked for
 * again next time.
 */
public class PublicKeyCache {

    private final KeyMaterialProvider _privateKeyProvider;
    private final KeyMaterialProvider _publicKeyProvider;
    private volatile @Nullable PrivateKey _privateKey;
    private volatile @Nullable PublicKey _publicKey;

    public PublicKeyCache(final KeyMaterialProvider privateKeyProvider, final KeyMaterialProvider publicKeyProvider) {
        _privateKeyProvider = privateKeyProvider;
        _publicKeyProvider = publicKeyProvider;
    }

    public PrivateKey getPrivateKey() throws JwtKeyLoadingException {
        PrivateKey key = _privateKey;
        if (key == null) {
            try {
                key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(decode(_privateKeyProvider, "private")));
            } catch (final GeneralSecurityException | IllegalArgumentException e) {
                throw new JwtKeyLoadingException("The private JWT key cannot be read", e);
            }
            _privateKey = key;
        }
        return key;
    }

    public PublicKey getPublicKey() throws JwtKeyLoadingException {
        PublicKey key = _publicKey;
        if (key == null) {
            try {
                key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(decode(_publicKeyProvider, "public")));
            } catch (final GeneralSecurityException | IllegalArgumentException e) {
                throw new JwtKeyLoadingException("The public JWT key cannot be read", e);
            }
            _publicKey = key;
        }
        return key;
    }

    private static byte[] decode(final KeyMaterialProvider provider, final String kind) throws JwtKeyLoadingException {
        final String material = provider.getKeyMaterial()
                .orElseThrow(() -> new JwtKeyLoadingException("No " + kind + " JWT key is configured"));
        return Base64.getDecoder().decode(material.replaceAll("-----[^-]*-----", "").replaceAll("\\s", ""));
    }
}
