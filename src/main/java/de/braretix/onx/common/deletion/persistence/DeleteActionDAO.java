package de.braretix.onx.common.deletion.persistence;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.common.deletion.model.DeleteAction;
import de.braretix.onx.common.deletion.model.DeleteActionDescriptor;
import de.braretix.onx.common.deletion.model.DeleteActionId;
import de.braretix.onx.common.deletion.persistence.ibatis.DBDeleteAction;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.ItemId;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

public interface DeleteActionDAO {
    /**
     * Records a delete action for the item and returns the id of the new entry.
     */
    DeleteActionId create(ItemId itemToDelete, PersonId actorId, DeleteActionDescriptor descriptor,
            boolean archiveData);

    /**
     * Variant of {@link DeleteActionDAO#create(ItemId, PersonId, DeleteActionDescriptor, boolean)}
     * with given deletion date and time
     *
     * @param itemToDelete item to be deleted
     * @param actorId person responsible for invoking the delete action
     * @param descriptor descriptor of the concrete delete action
     * @param archiveData whether the item's data should be archived by the relevant delete
     *        processes
     * @param deletedAt timestamp of action performance
     * @return id of the created entry
     */
    @VisibleForTesting
    DeleteActionId create(ItemId itemToDelete, PersonId actorId, DeleteActionDescriptor descriptor,
            boolean archiveData, DateTime deletedAt);

    /**
     * Returns null when no record has the given id.
     */
    @Nullable DeleteAction getById(DeleteActionId id);

    /**
     * Marks a delete action as finished.
     */
    void markDeleteActionAsFinished(DeleteActionId id);

    /**
     * Fetches the current delete action.
     *
     * @return the current or null
     */
    @Nullable
    DeleteAction getCurrentDeleteAction();

    /**
     * Returns the mutable row models, not immutable DeleteAction copies.
     */
    ImmutableList<DBDeleteAction> getByItemId(ItemId deletedItemId);

    /**
     * Counts the delete actions older than the cutoff. When it is 0, the shadow table cleanup
     * skips all table work.
     */
    int getNumberOfRecordsToDelete(DateTime deleteBeforeDate);

    /**
     * Removes the delete actions older than the cutoff and returns how many were removed.
     */
    int deleteOldRecords(DateTime deletedBefore);

    /**
     * Removes the DB record corresponding to the provided id.
     */
    void delete(final DeleteActionId deleteActionId);
}
