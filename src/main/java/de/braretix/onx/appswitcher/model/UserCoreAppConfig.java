package de.braretix.onx.appswitcher.model;

import de.braretix.permission.client.model.CoreApp;

/**
 * One of the platform's core apps that a user can switch to.
 */
public class UserCoreAppConfig extends UserAppConfig {

    private final CoreApp _app;

    public UserCoreAppConfig(final String appId, final CoreApp app) {
        super(appId);
        _app = app;
    }

    public CoreApp getApp() {
        return _app;
    }

    @Override
    public String toString() {
        return "core app " + _app;
    }
}
