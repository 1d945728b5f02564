/*
 * Builds one key cache from the key configuration and exposes an encrypted-token verifier and
 * generator as named beans, both backed by that same cache. setup must have run before either bean
 * method is called, since both read the cache field it fills.
 */
package de.braretix.onx.security.jwt;

import de.braretix.jwtfilter.generator.JwtGenerator;
import de.braretix.jwtfilter.generator.JwtGenerators;
import de.braretix.jwtfilter.keys.KeyMaterialProvider;
import de.braretix.jwtfilter.keys.PublicKeyCache;
import de.braretix.jwtfilter.verifier.JwtVerifier;
import de.braretix.jwtfilter.verifier.JwtVerifiers;
import de.braretix.onx.zookeeper.JwtKeyConfiguration;

import jakarta.annotation.PostConstruct;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EncryptedJwtConfiguration {
    /**
     * Assigned only in setup and null until then.
     */
    private PublicKeyCache _keyCache;

    @Autowired
    private JwtKeyConfiguration _jwtKeyConfiguration;

    @PostConstruct
    public void setup() {
        // These lambdas read the configuration on each call, so keys are fetched whenever the
        // cache asks for them, not once at setup; a null key becomes an empty Optional.
        final KeyMaterialProvider privKeyProvider = () -> Optional.ofNullable(_jwtKeyConfiguration.getPrivateKey());
        final KeyMaterialProvider pubKeyProvider = () -> Optional.ofNullable(_jwtKeyConfiguration.getPublicKey());

        _keyCache = new PublicKeyCache(privKeyProvider, pubKeyProvider);
    }

    /**
     * Provides a verifier for encrypted JWTs.
     *
     * @return an encrypted JWT verifier
     */
    @Bean("encryptedJwtVerifier")
    public JwtVerifier provideJwtVerifier() {
        return JwtVerifiers.createEncryptedTokenVerifier(_keyCache);
    }

    /**
     * Provides a generator for encrypted JWTs.
     *
     * @return an encrypted JWT generator
     */
    @Bean("encryptedJwtGenerator")
    public JwtGenerator provideJwtGenerator() {
        return JwtGenerators.createEncryptedJwtGenerator(_keyCache);
    }
}
