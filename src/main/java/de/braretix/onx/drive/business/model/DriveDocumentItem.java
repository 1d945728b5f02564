/*
 * Item type for drive documents keyed by a StringItemId. Its default accept dispatches to the
 * visitor's DriveDocumentItem overload.
 */
package de.braretix.onx.drive.business.model;

import de.braretix.onx.container.shared.model.StringItemId;
import de.braretix.onx.container.shared.server.model.Item;
import de.braretix.onx.container.shared.server.model.ItemVisitor;

/**
 * A document of the drive as an item.
 */
public interface DriveDocumentItem extends Item<StringItemId> {

    @Override
    default <T> T accept(final ItemVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
