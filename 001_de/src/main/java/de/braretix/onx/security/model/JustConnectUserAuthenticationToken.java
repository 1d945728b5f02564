package de.braretix.onx.security.model;

import com.google.common.collect.ImmutableMap;

import de.braretix.onx.security.jwt.JwtService;

import org.jspecify.annotations.Nullable;
import org.springframework.security.authentication.AbstractAuthenticationToken;

/**
 * The authentication of a logged-in user; it carries the claims a JWT of the login would carry.
 */
public class JustConnectUserAuthenticationToken extends AbstractAuthenticationToken {

    private static final long serialVersionUID = 1L;

    private final @Nullable JustConnectUser _user;

    public JustConnectUserAuthenticationToken(final @Nullable JustConnectUser user) {
        super(user != null ? user.getAuthorities() : null);
        _user = user;
        setAuthenticated(true);
    }

    @Override
    public @Nullable Object getCredentials() {
        return null;
    }

    @Override
    public @Nullable Object getPrincipal() {
        return _user;
    }

    /**
     * @return the tenant of the user under {@link JwtService#TENANT_ID_KEY}, if the user has one
     */
    public ImmutableMap<String, Object> getCustomJwtClaims() {
        final String tenantId = _user != null ? _user.getTenantId() : null;
        return tenantId != null ? ImmutableMap.of(JwtService.TENANT_ID_KEY, tenantId) : ImmutableMap.of();
    }
}
