/*
 * Stand-in for de.braretix.jwtfilter.generator.JwtGenerators of the maker's JWT filter library
 * (jwtfilter), which is not served. Written from its callers: the generator of encrypted tokens
 * over a key cache.
 */
package de.braretix.jwtfilter.generator;

import de.braretix.jwtfilter.keys.PublicKeyCache;

import org.jose4j.jwe.ContentEncryptionAlgorithmIdentifiers;
import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwe.KeyManagementAlgorithmIdentifiers;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;

public final class JwtGenerators {

    private JwtGenerators() {
    }

    /**
     * Signs the claims with the private key (ES256) and encrypts the signed token to the public key
     * (ECDH-ES+A256KW, A256GCM), so only the holder of the key pair can read it and it cannot be
     * forged.
     */
    public static JwtGenerator createEncryptedJwtGenerator(final PublicKeyCache keyCache) {
        return claims -> {
            final JsonWebSignature jws = new JsonWebSignature();
            jws.setPayload(claims.build().toJson());
            jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256);
            jws.setKey(keyCache.getPrivateKey());

            final JsonWebEncryption jwe = new JsonWebEncryption();
            jwe.setAlgorithmHeaderValue(KeyManagementAlgorithmIdentifiers.ECDH_ES_A256KW);
            jwe.setEncryptionMethodHeaderParameter(ContentEncryptionAlgorithmIdentifiers.AES_256_GCM);
            jwe.setContentTypeHeaderValue("JWT");
            jwe.setKey(keyCache.getPublicKey());
            jwe.setPayload(jws.getCompactSerialization());
            return jwe.getCompactSerialization();
        };
    }
}
