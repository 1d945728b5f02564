/*
 * Immutable value holding one delete action: who triggered it, which item it targets, its
 * descriptor kind, when it happened and whether data should be archived. Besides the full
 * constructor, a copy constructor builds an instance from any IDeleteAction. The iBATIS DAO uses
 * this constructor to turn its mutable DBDeleteAction rows into this type before returning them.
 */
package de.braretix.onx.common.deletion.model;

import com.google.common.base.MoreObjects;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.ItemId;

import org.joda.time.DateTime;

public class DeleteAction implements IDeleteAction {
    private final DeleteActionId _id;
    private final PersonId _personId;
    private final ItemId _itemId;
    private final DeleteActionDescriptor _descriptor;
    private final DateTime _deletedAt;
    private final boolean _archiveData;

    public DeleteAction(//
            final DeleteActionId id, //
            final PersonId personId, //
            final ItemId itemId, //
            final DeleteActionDescriptor descriptor, //
            final DateTime deletedAt, //
            final boolean archiveData) {
        _id = id;
        _personId = personId;
        _itemId = itemId;
        _descriptor = descriptor;
        _deletedAt = deletedAt;
        _archiveData = archiveData;
    }

    /**
     * Takes each of the six values from the origin's getters and passes the returned objects on as
     * they are.
     */
    public DeleteAction(final IDeleteAction origin) {
        this(origin.getId(), //
                origin.getPersonId(), //
                origin.getItemId(), //
                origin.getDescriptor(), //
                origin.getDeletedAt(), //
                origin.isArchiveData());
    }

    @Override
    public PersonId getPersonId() {
        return _personId;
    }

    @Override
    public DeleteActionId getId() {
        return _id;
    }

    @Override
    public ItemId getItemId() {
        return _itemId;
    }

    @Override
    public DeleteActionDescriptor getDescriptor() {
        return _descriptor;
    }

    @Override
    public DateTime getDeletedAt() {
        return _deletedAt;
    }

    @Override
    public boolean isArchiveData() {
        return _archiveData;
    }

    @Override
    public String toString() {
        // Lists all six fields, so log output includes the id and timestamp; extend it whenever a
        // field is added.
        return MoreObjects.toStringHelper(this).add("id", _id) //
                .add("personId", _personId) //
                .add("itemId", _itemId) //
                .add("descriptor", _descriptor) //
                .add("deletedAt", _deletedAt)//
                .add("archiveData", _archiveData) //
                .toString();
    }
}
