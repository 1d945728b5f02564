/*
 * Collects counters and error identifiers for one import run, and may be updated from several
 * threads. The counters are AtomicIntegers changed without locking, while the error builder is
 * touched only inside synchronized methods. getStatMessage renders a text summary, and
 * toImportResult converts the figures into an ImportResult. merge combines two runs into a new
 * object, taking the earlier start and the later end and summing every counter.
 */
package de.braretix.onx.migration.business.model;

import com.ellebex.toro.common.shared.model.DateWithoutTimezone;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableListMultimap;

import de.braretix.onx.migration.shared.model.ImportResult;

import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

public class ImportStatistics {
    /**
     * Stored in the error map in place of a null identifier.
     */
    private static final String UNIDENTIFIED = "unidentified";

    /**
     * Keys of the error map; the same types serve both failed and skipped entries.
     */
    public enum ImportErrorType {
        MISSING_EXTERNAL_ID, MISSING_EMAIL, MISSING_FIRSTNAME, MISSING_LASTNAME, INVALID_INTERNAL_ID, EXCEPTION, DELETED_IN_JUST, INVALID_TENANT_ID
    }

    private final DateTime _startTime;

    /**
     * The entry counters (processed, inserted, updated, failed and skipped) form the summary line
     * of getStatMessage.
     */
    private final AtomicInteger _processedCount = new AtomicInteger();

    private final AtomicInteger _insertCount = new AtomicInteger();

    private final AtomicInteger _updateCount = new AtomicInteger();

    private final AtomicInteger _failedCount = new AtomicInteger();

    private final AtomicInteger _skippedCount = new AtomicInteger();

    /**
     * The three import counters are kept apart from the entry counters; the stat message prints
     * them on their own line as imports.
     */
    private final AtomicInteger _successfulImports = new AtomicInteger();

    private final AtomicInteger _failedImports = new AtomicInteger();

    private final AtomicInteger _skippedImports = new AtomicInteger();

    /**
     * Collects identifiers per error type; read through getErrors. Used only while holding this
     * object's lock, as the builder is not thread-safe.
     */
    private final ImmutableListMultimap.Builder<ImportErrorType, String> _errors = ImmutableListMultimap.builder();
    /**
     * Null until set; while it is unset, the message omits the duration and toImportResult passes
     * a null end date.
     */
    @Nullable
    private DateTime _endTime;

    public ImportStatistics(final DateTime startTime) {
        _startTime = startTime;
    }

    public ImportStatistics(final DateTime startTime, @Nullable final DateTime endTime) {
        _startTime = startTime;
        _endTime = endTime;
    }

    /**
     * Used only by merge: it seeds fresh counters and a new builder with the already combined
     * values.
     */
    private ImportStatistics(final DateTime startTime, @Nullable final DateTime endTime, final int processed, final int inserted, final int updated, final int failed, final int skipped, final ImmutableListMultimap<ImportErrorType, String> errors,
                             final int successfulImports, final int failedImports, final int skippedImports) {
        _startTime = startTime;
        _endTime = endTime;
        _processedCount.set(processed);
        _insertCount.set(inserted);
        _updateCount.set(updated);
        _failedCount.set(failed);
        _skippedCount.set(skipped);
        _errors.putAll(errors);
        _successfulImports.set(successfulImports);
        _failedImports.set(failedImports);
        _skippedImports.set(skippedImports);
    }

    public void incProcessed(final int delta) {
        _processedCount.addAndGet(delta);
    }

    public void incInserted() {
        _insertCount.incrementAndGet();
    }

    public void incInserted(final int delta) {
        _insertCount.addAndGet(delta);
    }

    public void incUpdated() {
        _updateCount.incrementAndGet();
    }

    public void incUpdated(final int delta) {
        _updateCount.addAndGet(delta);
    }

    /**
     * Synchronized so the builder is not used by two threads at once. Example:
     * incFailed(MISSING_EMAIL, null) raises the failed count by 1 and adds MISSING_EMAIL ->
     * "unidentified".
     */
    public synchronized void incFailed(final ImportErrorType type, final @Nullable String identifier) {
        incFailed();
        _errors.put(type, identifier != null ? identifier : UNIDENTIFIED);
    }

    /**
     * This form raises only the count and adds no error entry.
     */
    public void incFailed() {
        _failedCount.incrementAndGet();
    }

    public void incSkipped() {
        _skippedCount.incrementAndGet();
    }

    public void incSkipped(final int delta) {
        _skippedCount.addAndGet(delta);
    }

    /**
     * Writes into the same error map as the failed form, so the map does not record whether an
     * entry was skipped or failed.
     */
    public synchronized void incSkipped(final ImportErrorType type, final @Nullable String identifier) {
        incSkipped();
        _errors.put(type, identifier != null ? identifier : UNIDENTIFIED);
    }

    public void incSuccessfulImports() {
        _successfulImports.incrementAndGet();
    }

    /**
     * Adds the given number rather than one.
     */
    public void incSuccessfulImports(final int successful) {
        _successfulImports.addAndGet(successful);
    }

    public void incFailedImports() {
        _failedImports.incrementAndGet();
    }

    public void incFailedImports(final int delta) {
        _failedImports.addAndGet(delta);
    }

    public void incSkippedImports() {
        _skippedImports.incrementAndGet();
    }

    public DateTime getStartTime() {
        return _startTime;
    }

    public int getProcessedCount() {
        return _processedCount.get();
    }

    public int getInsertCount() {
        return _insertCount.get();
    }

    public int getUpdateCount() {
        return _updateCount.get();
    }

    public int getFailedCount() {
        return _failedCount.get();
    }

    public int getSkippedCount() {
        return _skippedCount.get();
    }

    /**
     * build returns a snapshot that later puts do not change, and the builder stays usable
     * afterwards.
     */
    public synchronized ImmutableListMultimap<ImportErrorType, String> getErrors() {
        return _errors.build();
    }

    public int getSuccessfulImports() {
        return _successfulImports.get();
    }

    public int getFailedImports() {
        return _failedImports.get();
    }

    public int getSkippedImports() {
        return _skippedImports.get();
    }

    public void setEndTime(@Nullable final DateTime endTime) {
        _endTime = endTime;
    }

    public
    @Nullable
    DateTime getEndTime() {
        return _endTime;
    }

    /**
     * Stores the given end time on this object before formatting, so later getEndTime and
     * toImportResult also see it.
     */
    public String getStatMessageAtEndTime(final DateTime endTime) {
        _endTime = endTime;
        return getStatMessage();
    }

    public String getStatMessage() {
        final StringBuffer message = new StringBuffer();
        message.append("* Finished import");
        if ( _endTime != null ) {
            // The duration is the end millis minus the start millis, for example a start at 1000
            // and an end at 2500 give "(within 1500 milliseconds)".
            message.append(" at " + _endTime.toString() + " (within " + (_endTime.getMillis() - getStartTime().getMillis()) + " milliseconds).");
        }
        // Example second line: "3 successful and 0 skipped and 1 failed imports."
        message.append(System.lineSeparator())
            .append(getSuccessfulImports()).append(" successful and ").append(getSkippedImports()).append(" skipped and ").append(getFailedImports()).append(" failed imports.")
            .append(System.lineSeparator())
            .append("===> Summary: ").append(getProcessedCount()).append(" entries processed ( ")
            .append(getInsertCount()).append(" inserted | ")
            .append(getUpdateCount()).append(" updated | ")
            .append(getSkippedCount()).append(" skipped | ")
            .append(getFailedCount()).append(" failed )");
        return message.toString();
    }

    public ImportResult toImportResult() {
        // The ImportResult arguments run in this order: processed, inserted, updated, failed,
        // skipped, start, end, successful imports, failed imports.
        return new ImportResult(getProcessedCount(), getInsertCount(), getUpdateCount(), getFailedCount(), getSkippedCount(),
            new DateWithoutTimezone(getStartTime().toDate()), _endTime == null ? null : new DateWithoutTimezone(_endTime.toDate()),
            getSuccessfulImports(), getFailedImports()
        );
    }

    private DateTime mergeEndTime(final DateTime otherEndTime) {
        // Returns the later of the two end times, or the other's when this one is unset; for
        // example, 500 against 300 gives 500.
        return _endTime == null ? otherEndTime : _endTime.isAfter(otherEndTime) ? _endTime : otherEndTime;
    }

    public synchronized ImportStatistics merge(@Nullable final ImportStatistics otherStatistics) {
        // Returns this same object, not a copy, when given null.
        if ( otherStatistics == null ) {
            return this;
        }
        final DateTime otherStartTime = otherStatistics.getStartTime();
        final DateTime otherEndTime = otherStatistics.getEndTime();
        // The earlier start wins; when both starts are equal, the other's is taken.
        final DateTime mergedStartTime = _startTime.isBefore(otherStartTime) ? _startTime : otherStartTime;
        // If only this object has an end, it is kept; if neither has one, the result is null.
        final DateTime mergedEndTime = otherEndTime == null ? _endTime : mergeEndTime(otherEndTime);
        // Each sum is plain int addition; for example, 40 processed plus 60 gives 100.
        final int processed = this.getProcessedCount() + otherStatistics.getProcessedCount();
        final int inserted = this.getInsertCount() + otherStatistics.getInsertCount();
        final int updated = this.getUpdateCount() + otherStatistics.getUpdateCount();
        final int skipped = this.getSkippedCount() + otherStatistics.getSkippedCount();
        final int failed = this.getFailedCount() + otherStatistics.getFailedCount();
        final int successfulImports = this.getSuccessfulImports() + otherStatistics.getSuccessfulImports();
        final int failedImports = this.getFailedImports() + otherStatistics.getFailedImports();
        final int skippedImports = this.getSkippedImports() + otherStatistics.getSkippedImports();
        // The other's errors are also added to this object's own builder, so this object's
        // getErrors afterwards includes them. Within each key, this object's entries come before
        // the other's.
        final ImmutableListMultimap<ImportErrorType, String> errors = _errors
            .putAll(otherStatistics.getErrors())
            .build();

        return new ImportStatistics(mergedStartTime, mergedEndTime, processed, inserted, updated, failed, skipped, errors,
            successfulImports, failedImports, skippedImports
        );

    }

    @Override
    public String toString() {
        // Calls getErrors, so printing takes this object's lock; the start and end times are not
        // included.
        return MoreObjects.toStringHelper(ImportStatistics.class)
            .add("insertCount", _insertCount.get())
            .add("updateCount", _updateCount.get())
            .add("skippedCount", _skippedCount.get())
            .add("failedCount", _failedCount.get())
            .add("processedCount", _processedCount.get())
            .add("successfulImports", _successfulImports.get())
            .add("skippedImports", _skippedImports.get())
            .add("failedImports", _failedImports.get())
            .add("errors", getErrors())
            .toString();
    }

}
