/*
 * Stand-in for de.braretix.jwtfilter.generator.JwtClaimsBuilder of the maker's JWT filter library
 * (jwtfilter), which is not served. Written from its callers: lifetime, subject and custom claims
 * of a token to be generated.
 */
package de.braretix.jwtfilter.generator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.NumericDate;
import org.jspecify.annotations.Nullable;

public class JwtClaimsBuilder {

    private int _lifetimeSeconds;
    private @Nullable String _subject;
    private final Map<String, String> _customClaims = new LinkedHashMap<>();

    /**
     * @param lifetime seconds from the time the token is generated until it expires
     */
    public JwtClaimsBuilder withLifetime(final int lifetime) {
        _lifetimeSeconds = lifetime;
        return this;
    }

    public JwtClaimsBuilder withSubject(final String subject) {
        _subject = subject;
        return this;
    }

    public JwtClaimsBuilder withCustomClaim(final String name, final String value) {
        _customClaims.put(name, value);
        return this;
    }

    /**
     * The claims as of now: issued now, expiring after the lifetime, with a new token id.
     */
    JwtClaims build() {
        final JwtClaims claims = new JwtClaims();
        claims.setIssuedAtToNow();
        final NumericDate expiry = NumericDate.now();
        expiry.addSeconds(_lifetimeSeconds);
        claims.setExpirationTime(expiry);
        claims.setGeneratedJwtId();
        claims.setSubject(_subject);
        _customClaims.forEach(claims::setClaim);
        return claims;
    }
}
