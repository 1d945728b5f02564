package de.braretix.onx.server.business;

/**
 * The role of this server in its cluster. Jobs that must run once per cluster run on the primary.
 */
public enum ClusterPosition {
    PRIMARY,
    SECONDARY
}
