package de.braretix.onx.authorization.business;

import de.braretix.onx.container.shared.model.ItemId;
import de.braretix.permission.client.model.Role;

/**
 * A role on one item, as the authorization contexts check it with the permission service.
 *
 * @param <I> the type of the item's id
 */
public interface ItemRole<I extends ItemId> {

    I getItemId();

    /**
     * @return the role as the permission service knows it
     */
    Role getPermissionRole();
}
