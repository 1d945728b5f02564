package de.braretix.onx.server.integration.persistence;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import de.braretix.onx.server.integration.persistence.model.DBJucoVersion;
import de.braretix.onx.server.model.JucoVersionId;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;
import de.braretix.onx.server.model.JucoVersionUpdateProcessStatus;

import org.jspecify.annotations.Nullable;

/**
 * The recorded versions of this server per host, each with its update processes.
 */
public interface JucoVersionDAO {

    /** @return the version recorded last on the host, without its processes; null for none */
    @Nullable
    DBJucoVersion getJucoVersion(String hostname);

    /** Stores the version with its processes and sets its new id. */
    void insertVersion(DBJucoVersion version);

    /**
     * @param hostname
     *            null for all hosts
     * @return per process, the latest version (with its processes) in which it is complete
     */
    ImmutableMap<JucoVersionUpdateProcess, DBJucoVersion> getLatestCompletedProcessesVersions(@Nullable String hostname);

    /** @return the version strings of all hosts */
    ImmutableList<String> getAllJucoVersions();

    ImmutableMap<JucoVersionUpdateProcess, JucoVersionUpdateProcessStatus> getProcessesForVersion(JucoVersionId versionId);

    void updateProcessStatus(JucoVersionId versionId, JucoVersionUpdateProcess process,
            JucoVersionUpdateProcessStatus status);
}
