package de.braretix.onx.server.business;

import de.braretix.onx.server.model.JucoVersionUpdateProcess;

/**
 * Records the deployed version of this server and runs the update processes a new version
 * requires.
 */
public interface JucoServerVersionService {

    /**
     * Adds the processor of one process type. Register before {@link #checkJucoVersionUpdate()}:
     * a new version lists only the processes of the processors registered by then.
     */
    void register(JucoServerVersionUpdateProcessor jucoVersionUpdateProcessor);

    /**
     * Records the current version if it is new on this host and starts its required update
     * processes in the background.
     */
    void checkJucoVersionUpdate();

    /** @return the version of this server ({@code justconnect.version}) */
    String getCurrentVersion();

    /** @return whether the process was completed for any version on any host */
    boolean isUpdateProcessCompleted(JucoVersionUpdateProcess process);

    /** @return whether a recorded version, build numbers left out, is lower than {@code version} */
    boolean hasPreviousVersionBelow(String version);

    /** @return whether no update process of the current version is still required */
    boolean getAllUpdateProcessesFinished();
}
