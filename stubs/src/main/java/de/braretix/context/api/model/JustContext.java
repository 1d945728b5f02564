/*
 * Stand-in for de.braretix.context.api.model.JustContext of the maker's context library, which is
 * not served: the context of the current user that the start page hands to the browser as JSON.
 */
package de.braretix.context.api.model;

import org.jspecify.annotations.Nullable;

public class JustContext {

    private final String _userId;
    private final @Nullable String _tenantId;
    private final String _locale;

    public JustContext(final String userId, final @Nullable String tenantId, final String locale) {
        _userId = userId;
        _tenantId = tenantId;
        _locale = locale;
    }

    /**
     * @return the global id of the user's profile, e.g. "PROFILE,42"
     */
    public String getUserId() {
        return _userId;
    }

    /**
     * @return the tenant the user is logged in to, e.g. "TENANT,&lt;uuid&gt;", or null
     */
    public @Nullable String getTenantId() {
        return _tenantId;
    }

    public String getLocale() {
        return _locale;
    }
}
