/*
 * Mutable bean form of a delete action that iBATIS fills through the no-argument constructor and
 * the setters. IbatisDeleteActionDAO returns it unchanged from getByItemId. getById and
 * getCurrentDeleteAction copy it into an immutable DeleteAction instead.
 */
package de.braretix.onx.common.deletion.persistence.ibatis;

import de.braretix.onx.common.deletion.model.DeleteActionDescriptor;
import de.braretix.onx.common.deletion.model.DeleteActionId;
import de.braretix.onx.common.deletion.model.IDeleteAction;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.ItemId;

import org.joda.time.DateTime;

public class DBDeleteAction implements IDeleteAction {
    private DeleteActionId _id;
    private PersonId _personId;
    private ItemId _itemId;
    private DeleteActionDescriptor _descriptor;
    private DateTime _deletedAt;
    private boolean _archiveData;

    /**
     * Leaves the id and deletedAt null; they stay null until setId and setDeletedAt are called.
     */
    public DBDeleteAction(//
            final ItemId itemToDelete, //
            final PersonId actorId, //
            final DeleteActionDescriptor descriptor, //
            final boolean archiveData) {
        _personId = actorId;
        _itemId = itemToDelete;
        _descriptor = descriptor;
        _archiveData = archiveData;
    }

    /**
     * Package-private, so only code in this package, such as the mapper, creates empty instances
     * whose fields start as null or false.
     */
    DBDeleteAction() {
        // Needed by iBATIS
    }

    @Override
    public DeleteActionId getId() {
        return _id;
    }

    public void setId(final DeleteActionId id) {
        _id = id;
    }

    @Override
    public PersonId getPersonId() {
        return _personId;
    }

    public void setPersonId(final PersonId personId) {
        _personId = personId;
    }

    @Override
    public ItemId getItemId() {
        return _itemId;
    }

    public void setItemId(final ItemId itemId) {
        _itemId = itemId;
    }

    @Override
    public DeleteActionDescriptor getDescriptor() {
        return _descriptor;
    }

    public void setDescriptor(final DeleteActionDescriptor descriptor) {
        _descriptor = descriptor;
    }

    @Override
    public DateTime getDeletedAt() {
        return _deletedAt;
    }

    public void setDeletedAt(final DateTime deletedAt) {
        this._deletedAt = deletedAt;
    }

    @Override
    public boolean isArchiveData() {
        return _archiveData;
    }

    public void setArchiveData(final boolean archiveData) {
        this._archiveData = archiveData;
    }
}
