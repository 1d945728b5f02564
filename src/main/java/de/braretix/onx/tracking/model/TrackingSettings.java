package de.braretix.onx.tracking.model;

import org.jspecify.annotations.Nullable;

/**
 * Where page views are reported (Matomo), and whether the cookie banner is shown.
 */
public class TrackingSettings {

    private final @Nullable String _matomoUrl;
    private final @Nullable String _matomoSiteId;
    private final boolean _cookieBannerEnabled;

    public TrackingSettings(final @Nullable String matomoUrl, final @Nullable String matomoSiteId,
            final boolean cookieBannerEnabled) {
        _matomoUrl = matomoUrl;
        _matomoSiteId = matomoSiteId;
        _cookieBannerEnabled = cookieBannerEnabled;
    }

    /**
     * @return null when page views are not reported
     */
    public @Nullable String getMatomoUrl() {
        return _matomoUrl;
    }

    public @Nullable String getMatomoSiteId() {
        return _matomoSiteId;
    }

    public boolean isCookieBannerEnabled() {
        return _cookieBannerEnabled;
    }
}
