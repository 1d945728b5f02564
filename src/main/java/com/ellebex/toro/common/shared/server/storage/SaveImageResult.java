/*
 * Carries the outcome of a store request as a flag plus an optional message. The private
 * constructor forces callers through ok() and error(), so a success never has a message.
 */
package com.ellebex.toro.common.shared.server.storage;

import org.jspecify.annotations.Nullable;

/**
 * Whether the storage server stored an image, and if not, why.
 */
public final class SaveImageResult {

    /**
     * Success carries no data, so this one shared instance serves every ok() call.
     */
    private static final SaveImageResult OK = new SaveImageResult(true, null);

    private final boolean _ok;

    private final @Nullable String _message;

    private SaveImageResult(final boolean ok, final @Nullable String message) {
        _ok = ok;
        _message = message;
    }

    public static SaveImageResult ok() {
        return OK;
    }

    public static SaveImageResult error(final String message) {
        return new SaveImageResult(false, message);
    }

    public boolean isOk() {
        return _ok;
    }

    public @Nullable String getMessage() {
        return _message;
    }
}
