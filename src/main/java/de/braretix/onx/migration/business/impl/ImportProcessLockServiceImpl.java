package de.braretix.onx.migration.business.impl;

import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportProcessLockService;

import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import org.springframework.stereotype.Service;

/**
 * The lock of a single server: one import step at a time within this JVM. It is reentrant, so an
 * import run under the lock may take it again.
 */
@Service
public class ImportProcessLockServiceImpl implements ImportProcessLockService {

    private final ReentrantLock _lock = new ReentrantLock();

    @Override
    public <R> R acquireAndExecute(final Supplier<R> supplier) throws ImportException {
        try {
            _lock.lockInterruptibly();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ImportException("Interrupted while waiting for the import process lock", e);
        }
        try {
            return supplier.get();
        } finally {
            _lock.unlock();
        }
    }
}
