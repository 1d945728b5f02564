/*
 * Immutable statistics of one import run: the counts of processed, inserted, updated, failed and
 * skipped persons, the start and an optional end of the run, and the counts of successful and
 * failed imports. The constructor takes every value at once and the getters only hand them back.
 */
package de.braretix.onx.migration.shared.model;

import com.ellebex.toro.common.shared.model.DateWithoutTimezone;

import org.jspecify.annotations.Nullable;

/**
 * The statistics of an import run as sent to the client.
 */
public class ImportResult {

    private final int _processed;
    private final int _inserted;
    private final int _updated;
    private final int _failed;
    private final int _skipped;
    private final DateWithoutTimezone _start;
    /**
     * Unlike the start, this may be null, and getEnd then returns null.
     */
    private final @Nullable DateWithoutTimezone _end;
    private final int _successfulImports;
    private final int _failedImports;

    /**
     * No value is checked: counts and dates are stored exactly as given.
     */
    public ImportResult(final int processed, final int inserted, final int updated, final int failed, final int skipped,
            final DateWithoutTimezone start, final @Nullable DateWithoutTimezone end, final int successfulImports,
            final int failedImports) {
        _processed = processed;
        _inserted = inserted;
        _updated = updated;
        _failed = failed;
        _skipped = skipped;
        _start = start;
        _end = end;
        _successfulImports = successfulImports;
        _failedImports = failedImports;
    }

    public int getProcessed() {
        return _processed;
    }

    public int getInserted() {
        return _inserted;
    }

    public int getUpdated() {
        return _updated;
    }

    public int getFailed() {
        return _failed;
    }

    public int getSkipped() {
        return _skipped;
    }

    public DateWithoutTimezone getStart() {
        return _start;
    }

    public @Nullable DateWithoutTimezone getEnd() {
        return _end;
    }

    public int getSuccessfulImports() {
        return _successfulImports;
    }

    public int getFailedImports() {
        return _failedImports;
    }
}
