/*
 * Runs the registered import services one after another for a single tenant, and only on the
 * primary cluster node. startImport does the cluster check and claims an atomic running flag.
 * startImportInternal then builds ImportSettings from the supplied tenant id, runs each enabled
 * service inside the import process lock and merges their statistics. The first failure sets the
 * status flag to failed and stops the run, whether it shows up as a failed count or as an
 * ImportException. A run that gets through every service clears the flag.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;

import de.braretix.common.clock.Clock;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportProcessLockService;
import de.braretix.onx.migration.business.ImportService;
import de.braretix.onx.migration.business.ImportServiceQueue;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.monitoring.business.ImportQueueStatusFlag;
import de.braretix.onx.server.business.ClusterConfiguration;

import jakarta.annotation.Resource;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ImportServiceQueueImpl implements ImportServiceQueue {

    /**
     * The configuration class uses this name for the list bean that setServices receives.
     */
    static final String IMPORT_QUEUE = "importQueue";
    private static final Logger IMPORT_LOG = LoggerFactory.getLogger("IMPORTLOG");
    /**
     * The field is not final because setServices replaces it after construction. The empty default
     * means a run started before injection processes no services. copyOf takes a snapshot, so
     * later changes to the injected iterable have no effect.
     */
    private ImmutableList<ImportService> _importServices = ImmutableList.of();
    private final Clock _clock;
    private final ClusterConfiguration _clusterConfiguration;
    /**
     * Holds true only while a run is in progress in this instance.
     */
    private final AtomicBoolean _importRunning = new AtomicBoolean();
    private final ImportProcessLockService _importProcessLockService;
    private final ImportQueueStatusFlag _statusFlag;
    private final Supplier<TenantId> _tenantIdSupplier;

    @Autowired
    public ImportServiceQueueImpl (
            final Clock clock,
            final ClusterConfiguration clusterConfiguration,
            final ImportProcessLockService importProcessLockService,
            final ImportQueueStatusFlag statusFlag,
            @Qualifier("importTenantIdSupplier") final Supplier<TenantId> tenantIdSupplier) {
        _clock = clock;
        _clusterConfiguration = clusterConfiguration;
        _importProcessLockService = importProcessLockService;
        _statusFlag = statusFlag;
        _tenantIdSupplier = tenantIdSupplier;
    }

    @Resource(name = IMPORT_QUEUE)
    public void setServices (final Iterable<? extends ImportService> importServices) {
        _importServices = ImmutableList.copyOf(importServices);
    }

    @Override
    public boolean isRunning () {
        return _importRunning.get();
    }

    @Override
    public void startImport () {
        // On a non-primary node the call returns without doing anything and without logging.
        if (_clusterConfiguration.isPrimary()) {
            // compareAndSet claims the run atomically, so when two calls overlap only one of them
            // imports and the other only logs an error.
            if (!_importRunning.compareAndSet(false, true)) {
                IMPORT_LOG.error(
                        "Import Queue: Cannot start processing of import queue because import is already running.");
            } else {
                try {
                    startImportInternal();
                } finally {
                    _importRunning.set(false);
                }
            }
        }
    }

    @VisibleForTesting
    ImportStatistics startImportInternal () {
        // The tenant id is read once per run, and every service shares the same ImportSettings.
        var tenantId = _tenantIdSupplier.get();
        var settings = new ImportSettings(tenantId);
        var overallStatistics = new ImportStatistics(_clock.now());

        int totalImports = _importServices.size();
        IMPORT_LOG.info("Import Queue: Start processing import queue with {} import services.", totalImports);
        for (ImportService importService : _importServices) {
            try {
                if (importService.isEnabled()) {
                    // merge returns a statistics object, which is why the variable is reassigned
                    // rather than updated in place.
                    var statistics = _importProcessLockService.acquireAndExecute(() -> importService.doImport(settings));
                    overallStatistics = overallStatistics.merge(statistics);
                } else {
                    // A disabled service counts as skipped, not as failed, and does not stop the
                    // queue.
                    overallStatistics.incSkippedImports();
                    IMPORT_LOG.info(
                            "Import Queue: Skipping disabled import service '{}'.",
                            importService.getClass()
                                    .getCanonicalName());
                }
                // This check runs after every service, including skipped ones, and the failure
                // count accumulates across services. With three services where the second reports
                // one failed import, the third never runs.
                if (overallStatistics.getFailedImports() > 0) {
                    _statusFlag.setFailed(true);
                    IMPORT_LOG.error(
                            "Import Queue: A fatal error occurred while executing the importService '{}'. All subsequent imports will be aborted. {}",
                            importService.getClass()
                                    .getCanonicalName(),
                            overallStatistics.toString());
                    return overallStatistics;
                }
            } catch (ImportException e) {
                // An ImportException from the locked call is handled like a failed import: the
                // flag is set, the failure is counted and the remaining services are not run.
                _statusFlag.setFailed(true);
                overallStatistics.incFailedImports();
                IMPORT_LOG.error(
                        "Import Queue: A fatal error occurred while acquiring the process lock for '"
                                + importService.getClass()
                                        .getCanonicalName()
                                + "'. All subsequent imports will be aborted. "
                                + overallStatistics,
                        e);
                return overallStatistics;
            }
        }

        // This line is reached only when no service failed, so it clears a failed state left by an
        // earlier run.
        _statusFlag.setFailed(false);
        // The skipped count only selects which completion message is logged; it does not affect
        // the status flag.
        if (overallStatistics.getSkippedImports() == 0) {
            IMPORT_LOG.info("Import Queue: All imports finished successfully.");
        } else {
            IMPORT_LOG.info(
                    "Import Queue: Finished. Skipped {} imports, because they are disabled.",
                    overallStatistics.getSkippedImports());
        }
        return overallStatistics;
    }

}
