/*
 * Stand-in for the servlet filter of the maker's JWT filter library (jwtfilter), which is not
 * served; the program registers it over its "encryptedJwtVerifier" bean and its kind of authentication.
 */
package de.braretix.jwtfilter;

import de.braretix.jwtfilter.keys.JwtKeyLoadingException;
import de.braretix.jwtfilter.verifier.JwtVerifier;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;
import java.util.function.BiFunction;

import org.jose4j.jwt.MalformedClaimException;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.ReservedClaimNames;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.springframework.http.HttpHeaders;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * A request with a bearer token in its Authorization header runs with a
 * {@link JwtAuthenticationToken} of that token's subject and custom claims in the security context; one
 * with a token that is not valid is answered 401. Requests without a token pass unchanged.
 */
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    private static final String BEARER = "Bearer ";

    private final JwtVerifier _verifier;
    private final BiFunction<String, Map<String, Object>, ? extends JwtAuthenticationToken> _authentication;

    /**
     * @param authentication makes the authentication of a token from its subject and custom claims
     */
    public JwtAuthenticationFilter(final JwtVerifier verifier,
            final BiFunction<String, Map<String, Object>, ? extends JwtAuthenticationToken> authentication) {
        _verifier = verifier;
        _authentication = authentication;
    }

    @Override
    protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response,
            final FilterChain chain) throws ServletException, IOException {
        final String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        if (header == null || !header.startsWith(BEARER)) {
            chain.doFilter(request, response);
            return;
        }
        try {
            final JwtClaims claims = _verifier.verify(header.substring(BEARER.length()).trim());
            SecurityContextHolder.getContext().setAuthentication(_authentication.apply(claims.getSubject(),
                    claims.getClaimsMap(ReservedClaimNames.INITIAL_REGISTERED_CLAIM_NAMES)));
        } catch (final InvalidJwtException | MalformedClaimException | JwtKeyLoadingException e) {
            logger.debug("Rejected a bearer token", e);
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        try {
            chain.doFilter(request, response);
        } finally {
            SecurityContextHolder.clearContext();
        }
    }
}
