/*
 * Turns each data row of the tenant's CSV file into a CSVPersonImportModel. The model carries the
 * row's external id, its non-empty cells and the values of the field mapping. Every row is counted
 * as processed, and each row without an external id is counted as skipped. Spring sets the file
 * name, id column and field mapping, and afterPropertiesSet checks them. getImportModels reads the
 * whole file in one pass and returns all models as a single batch. A read or parse failure stops
 * the import as an ImportException naming the file.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import de.braretix.onx.migration.business.CSVImportDataProvider;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.person.model.DBPerson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.springframework.util.Assert;

/**
 * Reads the persons from the tenant's CSV file: the configured file name with the tenant's
 * directory put before the file (see {@link ImportFilenameUtil}), UTF-8, a header row, ';' between
 * the columns. Each row is one person, its external id in the configured column. An empty cell is
 * a missing value.
 */
public class CSVPersonImportDataProvider extends MappingBasedPersonImportDataProvider<CSVPersonImportModel>
        implements CSVImportDataProvider {

    /**
     * setHeader with no names takes the column names from the first row, and setSkipHeaderRecord
     * keeps that row out of the records. A file with only a header row yields no models.
     */
    private static final CSVFormat FORMAT =
            CSVFormat.DEFAULT.builder().setDelimiter(';').setHeader().setSkipHeaderRecord(true).get();

    private String _csvFilename;

    private String _externalIdColumnName;

    public CSVPersonImportDataProvider() throws ImportException {
        super();
    }

    public void setCsvFilename(final String csvFilename) {
        _csvFilename = csvFilename;
    }

    @Override
    public String getCsvFilename() {
        return _csvFilename;
    }

    public void setExternalIdColumnName(final String externalIdColumnName) {
        _externalIdColumnName = externalIdColumnName;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(_csvFilename, "Property 'csvFilename' is required.");
        Assert.notNull(_externalIdColumnName, "Property 'externalIdColumnName' is required.");
        // The parent's check of the field mapping runs after this class's own checks.
        super.afterPropertiesSet();
    }

    @Override
    public Iterable<List<CSVPersonImportModel>> getImportModels(final ImportSettings importSettings,
            final ImportStatistics statistics) throws ImportException {
        final Path file = ImportFilenameUtil.getFilenameForTenant(importSettings.getTenantId(), Path.of(_csvFilename));
        PersonImportService.IMPORT_LOG.info("Loading import models from {}", file);
        final ImmutableList.Builder<CSVPersonImportModel> result = ImmutableList.builder();
        try (CSVParser parser = CSVParser.parse(file, StandardCharsets.UTF_8, FORMAT)) {
            for (final CSVRecord record : parser) {
                // Rows are counted before the id check, so the processed count includes skipped
                // rows: 10 rows, 2 of them without an id, report 10 processed and 2 skipped.
                statistics.incProcessed(1);
                // isMapped guards against a header that lacks the configured column; in that case
                // every row counts as missing its external id.
                final String externalId = record.isMapped(_externalIdColumnName) ? record.get(_externalIdColumnName) : null;
                if (externalId == null || externalId.isBlank()) {
                    statistics.incSkipped(ImportStatistics.ImportErrorType.MISSING_EXTERNAL_ID,
                            "line " + record.getRecordNumber());
                    continue;
                }
                final CSVPersonImportModel model =
                        new CSVPersonImportModel(new DBPerson(), externalId, importSettings.getTenantId());
                // Only non-empty cells are kept, so the row map holds just the columns this person
                // has a value in.
                model.setRow(Maps.filterValues(record.toMap(), cell -> !cell.isEmpty()));
                // emptyToNull makes an empty cell a missing value, and an unmapped column also
                // gives null, so putMappedValues stores no value for either.
                putMappedValues(model,
                        columnName -> record.isMapped(columnName) ? Strings.emptyToNull(record.get(columnName)) : null);
                result.add(model);
            }
        } catch (final IOException | RuntimeException e) {
            // RuntimeException is caught as well, so errors raised while iterating the rows also
            // come out as ImportException with the file name.
            throw new ImportException("Could not read the import file " + file, e);
        }
        // All rows form one batch, so the outer list always has exactly one element, even when the
        // file has no rows.
        return ImmutableList.of(result.build());
    }
}
