package de.braretix.onx.authorization.business;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.container.shared.model.ItemId;

/**
 * What a check of the user's rights needs.
 */
public interface AuthorizationCheckContext {

    /**
     * @return the items of those of the roles the user holds
     */
    <I extends ItemId> ImmutableSet<I> filterRoles(ImmutableCollection<? extends ItemRole<I>> roles);
}
