/*
 * Read-only view of a delete action, implemented by the immutable DeleteAction and by the mutable
 * DBDeleteAction, so DeleteAction's copy constructor accepts either.
 */
package de.braretix.onx.common.deletion.model;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.ItemId;

import org.joda.time.DateTime;

public interface IDeleteAction {
    PersonId getPersonId();

    DeleteActionId getId();

    ItemId getItemId();

    DeleteActionDescriptor getDescriptor();

    DateTime getDeletedAt();

    boolean isArchiveData();
}
