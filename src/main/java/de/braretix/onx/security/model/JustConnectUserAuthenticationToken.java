package de.braretix.onx.security.model;

import com.google.common.collect.ImmutableMap;

import de.braretix.jwtfilter.JwtAuthenticationToken;
import de.braretix.onx.security.jwt.JwtService;

import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * The authentication of a logged-in user: the subject (the profile's global id) and the custom claims of
 * its login JWT, or those a JWT of the login would carry.
 */
public class JustConnectUserAuthenticationToken extends JwtAuthenticationToken {

    private static final long serialVersionUID = 1L;

    /**
     * The authentication of a request with a login JWT.
     */
    public JustConnectUserAuthenticationToken(final String subject, final Map<String, Object> customJwtClaims) {
        super(subject, customJwtClaims);
    }

    /**
     * The authentication of the user, who is kept in the details; the tenant of the user, if any, is
     * under {@link JwtService#TENANT_ID_KEY}.
     */
    public JustConnectUserAuthenticationToken(final @Nullable JustConnectUser user) {
        super(user != null ? user.getProfileId() : null, user != null && user.getTenantId() != null
                ? ImmutableMap.of(JwtService.TENANT_ID_KEY, user.getTenantId()) : ImmutableMap.of());
        setDetails(user);
    }
}
