package de.braretix.onx.security.model;

import java.util.List;

import org.jspecify.annotations.Nullable;
import org.springframework.security.core.userdetails.User;

/**
 * A logged-in person as Spring Security sees it: the user name is the e-mail address.
 */
public class JustConnectUser extends User {

    private static final long serialVersionUID = 1L;

    private final String _profileId;
    private @Nullable String _tenantId;

    /**
     * @param profileId the global id of the person's profile, e.g. "PROFILE,42"
     * @param tenantId  the tenant's id as TenantId.asString gives it, or null
     */
    public JustConnectUser(final String profileId, final String email, final String passwordHash,
            final boolean enabled, final boolean accountNonExpired, final boolean credentialsNonExpired,
            final boolean accountNonLocked, final @Nullable String tenantId) {
        super(email, passwordHash, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, List.of());
        _profileId = profileId;
        _tenantId = tenantId;
    }

    public String getProfileId() {
        return _profileId;
    }

    public @Nullable String getTenantId() {
        return _tenantId;
    }

    public void setTenantId(final @Nullable String tenantId) {
        _tenantId = tenantId;
    }
}
