/*
 * Purges old rows from every shadow table, together with the old delete-action records, but only
 * on the primary cluster node. deleteOldRecords takes the database time minus the configured
 * retention minutes as its cutoff. It then asks the delete-action DAO how many delete actions fall
 * before that cutoff, and only when there are some does it fetch the shadow table names and hand
 * the cutoff and names to deleteRecords. deleteRecords runs each per-table delete and then the
 * delete-action cleanup inside one transaction callback, so every statement uses the same cutoff.
 */
package de.braretix.onx.common.deletion.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.common.deletion.business.ShadowTablesDeleteProcess;
import de.braretix.onx.common.deletion.persistence.DeleteActionDAO;
import de.braretix.onx.common.deletion.persistence.ShadowTableDAO;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.server.business.ClusterConfiguration;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;

@Service("shadowTablesDeleteProcess")
public class ShadowTablesDeleteProcessImpl implements ShadowTablesDeleteProcess {
    private static final Logger LOG = LoggerFactory.getLogger(ShadowTablesDeleteProcessImpl.class);

    private final Settings _settings;
    private final TransactionHelper _transactionHelper;
    private final ShadowTableDAO _shadowTableDAO;
    private final DeleteActionDAO _deleteActionDAO;
    private final ClusterConfiguration _clusterConfiguration;

    @Autowired
    public ShadowTablesDeleteProcessImpl(//
            final Settings settings, //
            final TransactionHelper transactionHelper, //
            final ShadowTableDAO shadowTableDAO, //
            final DeleteActionDAO deleteActionDAO, //
            final ClusterConfiguration clusterConfiguration) {
        _settings = settings;
        _transactionHelper = transactionHelper;
        _shadowTableDAO = shadowTableDAO;
        _deleteActionDAO = deleteActionDAO;
        _clusterConfiguration = clusterConfiguration;
    }

    /**
     * Checks if there are any old delete actions in the database and, if so, deletes all old
     * records from the shadow tables together with the old delete action records. Does nothing
     * unless this is the primary cluster node.
     *
     */
    @Override
    public void deleteOldRecords() {

        // Non-primary nodes return before logging anything, so only the primary node ever deletes.
        if (!_clusterConfiguration.isPrimary()) {
            return;
        }

        LOG.info("ShadowTablesDeleteProcess started.");
        // Stays 0 when there are no old delete actions, or when an exception is thrown before
        // deleteRecords returns; the finally block logs whatever value it holds at that point.
        Long totalDeleted = 0L;
        try {
            // The cutoff is based on the database clock: a database time of 12:00 with a retention
            // minimum of 60 gives 11:00.
            DateTime deleteBeforeDate =
                    _shadowTableDAO.getDeleteBeforeDate(_settings.getDataRetentionMinimumTime());

            // Bail early if there are no old delete actions, without fetching the names of the
            // shadow tables.
            int numberOfOldDeleteActions =
                    _deleteActionDAO.getNumberOfRecordsToDelete(deleteBeforeDate);

            // When the count is 0, aged shadow-table rows are left in place as well, even if some
            // exist.
            if (numberOfOldDeleteActions > 0) {
                ImmutableList<String> shadowTableNames = _shadowTableDAO.getShadowTableNames();
                // The timestamp deleteBeforeDate is computed once and handed over to
                // deleteRecords.
                totalDeleted = deleteRecords(deleteBeforeDate, shadowTableNames);
            }
        } finally {
            LOG.info("ShadowTablesDeleteProcess finished. Deleted {} records in total.",
                    totalDeleted);
        }
    }

    private @Nullable Long deleteRecords(final DateTime deleteBeforeDate,
            final ImmutableList<String> shadowTableNames) {

        return _transactionHelper.doInTransaction(new TransactionCallback<Long>() {
            @Override
            public Long doInTransaction(final TransactionStatus status) {
                // Only shadow-table rows are summed: 3 rows from one table and 2 from another
                // return 5, while the delete actions removed afterwards are only logged.
                long deletedSum = 0;
                for (String shadowTableName : shadowTableNames) {
                    int deleted =
                            _shadowTableDAO.deleteOldRecords(shadowTableName, deleteBeforeDate);
                    deletedSum += deleted;
                    LOG.debug("Deleted {} records from {}.", deleted, shadowTableName);
                }

                // Delete actions are removed after the shadow rows, in the same callback and with
                // the same cutoff.
                int deletedDeleteActions = _deleteActionDAO.deleteOldRecords(deleteBeforeDate);
                LOG.debug("Deleted {} delete actions.", deletedDeleteActions);
                return deletedSum;
            }
        });
    }
}
