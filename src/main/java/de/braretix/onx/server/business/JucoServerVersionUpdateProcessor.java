package de.braretix.onx.server.business;

import de.braretix.onx.server.model.JucoVersionUpdateProcess;

/**
 * Runs one update process for a new version of this server (see {@link JucoServerVersionService}).
 */
public interface JucoServerVersionUpdateProcessor {

    JucoVersionUpdateProcess getProcessType();

    /** Decides whether a new version requires this process. */
    UpdateBehaviour getUpdateBehaviour();

    /** @return false to leave the process required and ask again in the next round */
    boolean preconditionsMet();

    /** Runs the process; the process is complete when this returns. */
    void process();

    /** Raised when the process must run once more, though it ran with an earlier processor version. */
    int getProcessorVersion();
}
