package de.braretix.onx.container.shared.model;

import de.braretix.onx.common.shared.model.Id;

/**
 * Id of an item. Its string form is "TYPE,id", for example "PROFILE,123".
 */
public interface ItemId extends Id {

    ItemType getType();

    String asString();

    /**
     * The form stored in the database.
     */
    String getSqlString();
}
