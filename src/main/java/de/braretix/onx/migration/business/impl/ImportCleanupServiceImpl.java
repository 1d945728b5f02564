/*
 * Deletes a tenant's import and export files by removing whole tenant directories. Both
 * collaborators are optional beans. Each one present contributes a directory derived from its
 * configured file name through ImportFilenameUtil, and an absent one is skipped. A failed deletion
 * is logged as a warning and does not stop the second deletion or reach the caller.
 */
package de.braretix.onx.migration.business.impl;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.CSVExportGeneratedAccountsImportPostProcessorConfiguration;
import de.braretix.onx.migration.business.CSVImportDataProvider;
import de.braretix.onx.migration.business.ImportCleanupService;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ImportCleanupServiceImpl implements ImportCleanupService {
    private static final Logger LOG = LoggerFactory.getLogger(ImportCleanupServiceImpl.class);

    private final @Nullable CSVImportDataProvider _csvImportDataProvider;
    private final @Nullable CSVExportGeneratedAccountsImportPostProcessorConfiguration _csvGeneratedAccountsConfiguration;

    /**
     * With required = false the service starts even when neither the CSV import nor the
     * generated-accounts export is configured. The provider is chosen by the bean name
     * csvPersonImportDataProvider.
     */
    public ImportCleanupServiceImpl(@Qualifier("csvPersonImportDataProvider")
                                    @Autowired(required = false)
                                    final @Nullable CSVImportDataProvider csvImportDataProvider,
                                    @Autowired(required = false)
                                    final @Nullable CSVExportGeneratedAccountsImportPostProcessorConfiguration csvGeneratedAccountsConfiguration) {
        _csvImportDataProvider = csvImportDataProvider;
        _csvGeneratedAccountsConfiguration = csvGeneratedAccountsConfiguration;
    }

    @Override
    public void removeImportFiles(final TenantId tenantId) {
        // remove the whole import directory of this tenant. it is
        // important to
        // clean up all imported csv import files.

        if (_csvImportDataProvider != null) {
            final String csvFilename = _csvImportDataProvider.getCsvFilename();
            // The directory is derived from the CSV file's path, so everything in it is removed,
            // not just the CSV file.
            final Path tenantDirectory = ImportFilenameUtil.getTenantDirectory(tenantId, Paths.get(csvFilename));
            try {
                // commons-io deletes the directory recursively and returns quietly if it does not
                // exist.
                FileUtils.deleteDirectory(tenantDirectory.toFile());
                LOG.debug("Removed import directory: {}", tenantDirectory);
            } catch (final IOException e) {
                // Catching here means the export directory below is still attempted.
                LOG.warn("Could not remove csv import files for tenant " + tenantId, e);
            }
        }

        if (_csvGeneratedAccountsConfiguration != null) {
            final String outputFilename = _csvGeneratedAccountsConfiguration.getOutputFilename();
            // Same derivation as above, from the generated-accounts output file.
            final Path tenantDirectory = ImportFilenameUtil.getTenantDirectory(tenantId, Paths.get(outputFilename));
            try {
                FileUtils.deleteDirectory(tenantDirectory.toFile());
                LOG.debug("Removed export directory: {}", tenantDirectory);
            } catch (final IOException e) {
                LOG.warn("Could not remove generated accounts csv files for tenant " + tenantId, e);
            }
        }
    }
}
