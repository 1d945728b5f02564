package de.braretix.onx.authorization.business;

public interface JustPermissionPersonRolesPublisher {

    /**
     * Tells the permission service the roles of every person.
     */
    void publishAllPersonRoles();
}
