package de.braretix.onx.server.model;

/**
 * State of an update process of a recorded version. Stored by name.
 */
public enum JucoVersionUpdateProcessStatus {
    /** still to run */
    REQUIRED,
    /** ran successfully */
    COMPLETE
}
