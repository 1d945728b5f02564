/*
 * Holds one update process of a recorded version: which process it is, whether it is still
 * required or complete, and which processor version listed it. iBATIS fills rows through the
 * package-private constructor and the setters, while the public constructor builds a new entry.
 */
package de.braretix.onx.server.integration.persistence.model;

import de.braretix.onx.server.model.JucoVersionUpdateProcess;
import de.braretix.onx.server.model.JucoVersionUpdateProcessStatus;

/**
 * Row model of an update process of a recorded version, with the version of the processor that
 * required it.
 */
public class DBJucoVersionUpdateProcess {
    private JucoVersionUpdateProcess _process;
    private JucoVersionUpdateProcessStatus _status;
    /**
     * UpdateBehaviour.onceOnPrimaryForVersion compares this with the processor's current version.
     * A completed entry with a stored 2 still counts as done for processor version 2, but not once
     * the processor reports 3.
     */
    private int _processorVersion;

    public DBJucoVersionUpdateProcess(final JucoVersionUpdateProcess process,
            final JucoVersionUpdateProcessStatus status, final int processorVersion) {
        _process = process;
        _status = status;
        _processorVersion = processorVersion;
    }

    DBJucoVersionUpdateProcess() {
        // Needed by iBATIS
    }

    public JucoVersionUpdateProcess getProcess() {
        return _process;
    }

    public void setProcess(final JucoVersionUpdateProcess process) {
        _process = process;
    }

    public JucoVersionUpdateProcessStatus getStatus() {
        return _status;
    }

    public void setStatus(final JucoVersionUpdateProcessStatus status) {
        _status = status;
    }

    public int getProcessorVersion() {
        return _processorVersion;
    }

    public void setProcessorVersion(final int processorVersion) {
        _processorVersion = processorVersion;
    }
}
