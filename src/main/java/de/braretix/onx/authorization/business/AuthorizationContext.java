package de.braretix.onx.authorization.business;

import de.braretix.onx.container.shared.model.TenantId;

import java.util.Optional;

/**
 * The user a request or task acts for, with the language and tenant it acts in.
 */
public interface AuthorizationContext extends AuthorizationCheckContextWithUserId, AuthorizationCheckContextWithLocale {

    Optional<TenantId> getOptionalTenantId();

    boolean isAuthenticatedUser();
}
