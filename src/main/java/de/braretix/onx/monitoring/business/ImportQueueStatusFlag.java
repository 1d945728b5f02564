package de.braretix.onx.monitoring.business;

import org.springframework.stereotype.Component;

/**
 * Whether the last run of the import queue failed, for monitoring.
 */
@Component
public class ImportQueueStatusFlag {

    private volatile boolean _failed;

    public boolean isFailed() {
        return _failed;
    }

    public void setFailed(final boolean failed) {
        _failed = failed;
    }
}
