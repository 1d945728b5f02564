package de.braretix.onx.server.business;

import com.google.common.base.Optional;

import de.braretix.onx.server.integration.persistence.model.DBJucoVersionUpdateProcess;
import de.braretix.onx.server.model.JucoVersion;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;

/**
 * Decides whether a newly deployed version requires the update process of a processor.
 */
public interface UpdateBehaviour {

    boolean applyForNewVersion(String newVersion, UpdateProcessInformationProvider informationProvider);

    /**
     * Applies on the primary server to {@code version} and later versions (build numbers left out),
     * unless some host has completed the process with this processor version or a later one.
     */
    static UpdateBehaviour onceOnPrimaryForVersion(final JucoServerVersionUpdateProcessor processor,
            final String version) {
        return (newVersion, informationProvider) -> informationProvider.getClusterPosition() == ClusterPosition.PRIMARY
                && JucoVersion.compareWithoutBuildNumber(newVersion, version) >= 0
                && !informationProvider.getLastExecutionOnAnyHost(processor.getProcessType())
                        .transform(execution -> execution.getProcessorVersion() >= processor.getProcessorVersion())
                        .or(false);
    }

    /**
     * What is known about the cluster and the earlier runs of the update processes.
     */
    interface UpdateProcessInformationProvider {

        ClusterPosition getClusterPosition();

        /** The process entry of the latest version that completed it on any host. */
        Optional<DBJucoVersionUpdateProcess> getLastExecutionOnAnyHost(JucoVersionUpdateProcess process);

        /** The process entry of the latest version that completed it on this host. */
        Optional<DBJucoVersionUpdateProcess> getLastExecutionOnCurrentHost(JucoVersionUpdateProcess process);
    }
}
