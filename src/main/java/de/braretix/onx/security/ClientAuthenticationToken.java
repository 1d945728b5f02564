package de.braretix.onx.security;

import de.braretix.onx.container.shared.model.TenantId;

import java.util.Collection;

import org.jspecify.annotations.Nullable;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/** A client authentication token including a tenant Id. */
public class ClientAuthenticationToken extends AbstractAuthenticationToken {

	final TenantId _tenantId;
	final String _principal;

	/**
	 * Creates a client authentication token for the given authentication data.
	 *
	 * @param tenantId    The tenant id
	 * @param principal   The principal
	 * @param authorities The authorities
	 */
	public ClientAuthenticationToken(final TenantId tenantId, final String principal,
			final @Nullable Collection<? extends GrantedAuthority> authorities) {
		super(authorities);
		_tenantId = tenantId;
		_principal = principal;
		// Marked authenticated on construction, so holders of this token count as already
		// verified. No credentials are kept, which is why getCredentials always returns null.
		setAuthenticated(true);
	}

	@Override
	public @Nullable Object getCredentials() {
		return null;
	}

	@Override
	public Object getPrincipal() {
		return _principal;
	}

	/**
	 * Returns the tenant Id.
	 *
	 * @return The tenant id
	 */
	public TenantId getTenantId() {
		return _tenantId;
	}
}
