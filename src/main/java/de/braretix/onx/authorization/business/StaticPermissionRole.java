package de.braretix.onx.authorization.business;

/**
 * A static role that the permission service grants.
 */
public class StaticPermissionRole extends StaticRole {

    public StaticPermissionRole(final String name) {
        super(name);
    }
}
