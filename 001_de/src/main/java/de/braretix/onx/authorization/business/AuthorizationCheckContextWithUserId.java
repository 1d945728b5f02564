package de.braretix.onx.authorization.business;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.ItemId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.permission.client.model.Role;

/**
 * What a check of a known user's rights needs.
 */
public interface AuthorizationCheckContextWithUserId {

    /**
     * @return the items of those of the roles the user holds
     */
    <I extends ItemId> ImmutableSet<I> filterRoles(ImmutableCollection<? extends ItemRole<I>> roles);

    /**
     * @throws com.ellebex.toro.common.shared.model.NotLoggedInException if the user is not logged in to a tenant
     */
    TenantId getTenantId();

    PersonId getUserId();

    boolean may(Role role);
}
