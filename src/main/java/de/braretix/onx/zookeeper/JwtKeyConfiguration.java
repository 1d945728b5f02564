package de.braretix.onx.zookeeper;

import com.google.common.base.Strings;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The key pair of the login JWTs, from the properties just.jwt.privateKey and just.jwt.publicKey:
 * the base64 of the DER encoding of an EC P-256 key, PKCS#8 for the private, X.509 for the public
 * one, e.g. made by {@code openssl ecparam -name prime256v1 -genkey -noout | openssl pkcs8 -topk8 -nocrypt}
 * and {@code openssl ec -pubout}.
 */
@Component
public class JwtKeyConfiguration {

    private final String _privateKey;
    private final String _publicKey;

    public JwtKeyConfiguration(@Value("${just.jwt.privateKey}") final String privateKey,
            @Value("${just.jwt.publicKey}") final String publicKey) {
        _privateKey = privateKey;
        _publicKey = publicKey;
    }

    /**
     * @return null if none is configured
     */
    public @Nullable String getPrivateKey() {
        return Strings.emptyToNull(_privateKey);
    }

    /**
     * @return null if none is configured
     */
    public @Nullable String getPublicKey() {
        return Strings.emptyToNull(_publicKey);
    }
}
