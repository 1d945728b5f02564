package de.braretix.onx.authorization.business;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.permission.client.model.Role;

/**
 * What a check of a known user's rights needs.
 */
public interface AuthorizationCheckContextWithUserId extends AuthorizationCheckContext {

    /**
     * @throws com.ellebex.toro.common.shared.model.NotLoggedInException if the user is not logged in to a tenant
     */
    TenantId getTenantId();

    PersonId getUserId();

    boolean may(Role role);
}
