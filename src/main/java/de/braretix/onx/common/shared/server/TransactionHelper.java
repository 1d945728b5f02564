package de.braretix.onx.common.shared.server;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs code in one database transaction, for the iBatis statements as well (see the sqlMapClient
 * bean).
 */
@Service
public class TransactionHelper {

    private final TransactionTemplate _transactionTemplate;

    @Autowired
    public TransactionHelper(final PlatformTransactionManager transactionManager) {
        _transactionTemplate = new TransactionTemplate(transactionManager);
    }

    /**
     * Commits when the callback returns and rolls back when it throws or sets the status
     * rollback-only. Inside a running transaction the callback joins it.
     *
     * @return what the callback returns
     */
    public <T> @Nullable T doInTransaction(final TransactionCallback<T> callback) {
        return _transactionTemplate.execute(callback);
    }
}
