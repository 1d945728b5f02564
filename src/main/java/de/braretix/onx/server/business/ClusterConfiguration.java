/*
 * Holds this server's cluster position, read once from configuration when Spring creates the
 * component; isPrimary tells callers whether they run on the primary.
 */
package de.braretix.onx.server.business;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The cluster position of this server, from the property {@code justconnect.cluster.position}.
 */
@Component
public class ClusterConfiguration {

    private final ClusterPosition _clusterPosition;

    /**
     * Spring converts the property text to the enum by constant name, so it must read PRIMARY or
     * SECONDARY for startup to succeed.
     */
    @Autowired
    public ClusterConfiguration(@Value("${justconnect.cluster.position}") final ClusterPosition clusterPosition) {
        _clusterPosition = clusterPosition;
    }

    public ClusterPosition getClusterPosition() {
        return _clusterPosition;
    }

    public boolean isPrimary() {
        return _clusterPosition == ClusterPosition.PRIMARY;
    }

}
