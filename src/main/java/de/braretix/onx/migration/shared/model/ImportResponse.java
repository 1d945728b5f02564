package de.braretix.onx.migration.shared.model;

import org.jspecify.annotations.Nullable;

/**
 * Model of the response of an import file upload.
 * This model is used to send an import result statistics message to the client.
 *
 */
public class ImportResponse {

    /**
     * Either field may be null; the class itself does not enforce that exactly one of result or
     * error is set.
     */
    private final @Nullable ImportResult _importResult;
    private final @Nullable String _error;

    public ImportResponse(@Nullable final ImportResult importResult, @Nullable final String error) {
        _importResult = importResult;
        _error = error;
    }

    public @Nullable ImportResult getImportResult() {
        return _importResult;
    }

    public @Nullable String getError() {
        return _error;
    }
}
