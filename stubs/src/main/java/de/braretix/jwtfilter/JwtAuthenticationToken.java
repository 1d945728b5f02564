/*
 * Stand-in for de.braretix.jwtfilter.JwtAuthenticationToken of the maker's JWT filter library
 * (jwtfilter), which is not served. Written from its callers: the authentication of a request that
 * carried a valid token, whose principal is the token's subject; it keeps the token's custom claims.
 */
package de.braretix.jwtfilter;

import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.springframework.security.authentication.AbstractAuthenticationToken;

public class JwtAuthenticationToken extends AbstractAuthenticationToken {

    private static final long serialVersionUID = 1L;

    private final String _subject;
    private final ImmutableMap<String, Object> _customJwtClaims;

    public JwtAuthenticationToken(final String subject, final Map<String, Object> customJwtClaims) {
        super(List.of());
        _subject = subject;
        _customJwtClaims = ImmutableMap.copyOf(customJwtClaims);
        setAuthenticated(true);
    }

    @Override
    public @Nullable Object getCredentials() {
        return null;
    }

    /**
     * @return the subject of the token
     */
    @Override
    public Object getPrincipal() {
        return _subject;
    }

    /**
     * @return the claims of the token other than the registered ones (sub, exp, ...)
     */
    public ImmutableMap<String, Object> getCustomJwtClaims() {
        return _customJwtClaims;
    }
}
