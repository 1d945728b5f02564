/*
 * Stand-in for de.braretix.jwtfilter.JwtAuthenticationToken of the maker's JWT filter library
 * (jwtfilter), which is not served. Written from its callers: the authentication of a request that
 * carried a valid token, whose principal is the token's subject.
 */
package de.braretix.jwtfilter;

import java.util.List;

import org.jspecify.annotations.Nullable;
import org.springframework.security.authentication.AbstractAuthenticationToken;

public class JwtAuthenticationToken extends AbstractAuthenticationToken {

    private static final long serialVersionUID = 1L;

    private final String _subject;

    public JwtAuthenticationToken(final String subject) {
        super(List.of());
        _subject = subject;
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
}
