package de.braretix.onx.appswitcher.model;

/**
 * An app a user can switch to.
 */
public class UserAppConfig {

    private final String _appId;

    public UserAppConfig(final String appId) {
        _appId = appId;
    }

    /**
     * @return the app's item id, "APP,&lt;name&gt;_&lt;tenant uuid&gt;"
     */
    public String getAppId() {
        return _appId;
    }
}
