/*
 * Stand-in for de.braretix.jwtfilter.verifier.JwtVerifiers of the maker's JWT filter library
 * (jwtfilter), which is not served. Written from its callers: the verifier of encrypted tokens over
 * a key cache.
 */
package de.braretix.jwtfilter.verifier;

import de.braretix.jwtfilter.keys.PublicKeyCache;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jwa.AlgorithmConstraints.ConstraintType;
import org.jose4j.jwe.ContentEncryptionAlgorithmIdentifiers;
import org.jose4j.jwe.KeyManagementAlgorithmIdentifiers;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;

public final class JwtVerifiers {

    private JwtVerifiers() {
    }

    /**
     * Reads what the encrypted generator makes: decrypts with the private key, checks the
     * signature with the public key and requires a subject and an expiry that has not passed.
     */
    public static JwtVerifier createEncryptedTokenVerifier(final PublicKeyCache keyCache) {
        return jwt -> new JwtConsumerBuilder()
                .setRequireSubject()
                .setRequireExpirationTime()
                .setEnableRequireEncryption()
                .setJweAlgorithmConstraints(new AlgorithmConstraints(ConstraintType.PERMIT,
                        KeyManagementAlgorithmIdentifiers.ECDH_ES_A256KW))
                .setJweContentEncryptionAlgorithmConstraints(new AlgorithmConstraints(ConstraintType.PERMIT,
                        ContentEncryptionAlgorithmIdentifiers.AES_256_GCM))
                .setJwsAlgorithmConstraints(new AlgorithmConstraints(ConstraintType.PERMIT,
                        AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256))
                .setDecryptionKey(keyCache.getPrivateKey())
                .setVerificationKey(keyCache.getPublicKey())
                .build()
                .processToClaims(jwt);
    }
}
