package de.braretix.onx.authorization.business;

public interface JustPermissionPublisher {

    /**
     * Tells the permission service everything it decides on.
     */
    void publishAllPermissions();
}
