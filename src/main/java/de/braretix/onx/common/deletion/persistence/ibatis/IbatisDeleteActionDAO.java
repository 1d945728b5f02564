/*
 * Stores and reads delete actions through named iBATIS statements of the "DeleteAction" builder.
 * Single-row reads come back as DBDeleteAction and are copied into immutable DeleteAction values,
 * or into null when no row matches. getByItemId is the exception and returns the DB objects
 * unchanged. Creation time comes from the injected Clock unless the caller passes one, while the
 * cleanup methods take the cutoff the caller computed.
 */
package de.braretix.onx.common.deletion.persistence.ibatis;

import com.google.common.collect.ImmutableList;

import de.braretix.common.clock.Clock;
import de.braretix.onx.common.deletion.model.DeleteAction;
import de.braretix.onx.common.deletion.model.DeleteActionDescriptor;
import de.braretix.onx.common.deletion.model.DeleteActionId;
import de.braretix.onx.common.deletion.persistence.DeleteActionDAO;
import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.ItemId;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class IbatisDeleteActionDAO implements DeleteActionDAO {

    private final IbatisStatementBuilder _ibatisStatementBuilder;
    private final Clock _clock;

    @Autowired
    public IbatisDeleteActionDAO(final StatementBuilderFactory statementBuilderFactory,
            final Clock clock) {
        // The statement names used below, such as "insert" and "deleteOldRecords", are issued
        // through this builder.
        _ibatisStatementBuilder = statementBuilderFactory.ibatistStatementBuilder("DeleteAction");
        _clock = clock;
    }

    @Override
    public DeleteActionId create(//
            final ItemId itemToDeleteId, //
            final PersonId actorId, //
            final DeleteActionDescriptor descriptor, //
            final boolean archiveData) {
        // Stamps the action with the application clock, not with the database time that the
        // shadow-table cutoff is based on.
        return create(itemToDeleteId, actorId, descriptor, archiveData, _clock.now());
    }

    @Override
    public DeleteActionId create(//
            final ItemId itemToDeleteId, //
            final PersonId actorId, //
            final DeleteActionDescriptor descriptor, //
            final boolean archiveData, //
            final DateTime deletedAt) {

        // The keys must match the parameter names that the insert statement refers to.
        HashMap<String, Object> param = new HashMap<String, Object>();

        param.put("personId", actorId);
        param.put("itemId", itemToDeleteId);
        param.put("descriptor", descriptor);
        param.put("archiveData", archiveData);
        param.put("deletedAt", deletedAt);

        // Returns the id that the database-specific insert statement yields, typed as
        // DeleteActionId.
        return _ibatisStatementBuilder.insertDbSpecific("insert").param(param).get();
    }

    @Override
    public @Nullable DeleteAction getById(final DeleteActionId id) {
        return toDeleteAction(_ibatisStatementBuilder.select("selectById").param(id).asObject());
    }

    private @Nullable DeleteAction toDeleteAction(
            @Nullable final DBDeleteAction actionModel) {
        // Null stays null, so a missing row surfaces as a null DeleteAction rather than an
        // exception.
        return actionModel != null ? new DeleteAction(actionModel) : null;
    }

    @Override
    public void markDeleteActionAsFinished(final DeleteActionId id) {
        _ibatisStatementBuilder.update("markDeleteActionAsFinished").param(id);
    }

    @Override
    public @Nullable DeleteAction getCurrentDeleteAction() {
        return toDeleteAction(_ibatisStatementBuilder.selectDbSpecific("getCurrentDeleteAction")
                .noParam().asObject());
    }

    @Override
    public ImmutableList<DBDeleteAction> getByItemId(final ItemId deletedItemId) {
        // The item id is bound in its string form.
        return _ibatisStatementBuilder.select("selectByItemId").param(deletedItemId.asString())
                .asList();
    }

    @Override
    public int getNumberOfRecordsToDelete(final DateTime deleteBeforeDate) {
        // Returns the count for this cutoff; the delete process skips every delete when it is 0.
        return _ibatisStatementBuilder.select("getNumberOfRecordsToDelete").param(deleteBeforeDate)
                .asCount();
    }

    @Override
    public int deleteOldRecords(final DateTime deleteBeforeDate) {
        // Returns the number of removed rows, which the delete process only logs.
        return _ibatisStatementBuilder.delete("deleteOldRecords").param(deleteBeforeDate);
    }

    @Override
    public void delete(final DeleteActionId deleteActionId) {
        _ibatisStatementBuilder.delete("delete").param(deleteActionId);
    }
}
