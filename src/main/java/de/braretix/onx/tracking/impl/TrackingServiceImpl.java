/*
 * Builds one TrackingSettings from Spring properties when the service is constructed. Each call
 * then returns that same instance, whatever the authorization context.
 */
package de.braretix.onx.tracking.impl;

import com.google.common.base.Strings;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.tracking.TrackingService;
import de.braretix.onx.tracking.model.TrackingSettings;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The same settings for every user, from the properties just.tracking.*; without a Matomo URL
 * nothing is reported.
 */
@Service
public class TrackingServiceImpl implements TrackingService {

    private final TrackingSettings _settings;

    public TrackingServiceImpl(@Value("${just.tracking.matomo.url:}") final String matomoUrl,
            @Value("${just.tracking.matomo.siteId:}") final String matomoSiteId,
            @Value("${just.tracking.cookieBanner.enabled:false}") final boolean cookieBannerEnabled) {
        // Unset properties default to empty strings, which emptyToNull turns into null. So
        // getMatomoUrl is null, not blank, when no URL is configured, and the cookie banner
        // defaults to off.
        _settings = new TrackingSettings(Strings.emptyToNull(matomoUrl), Strings.emptyToNull(matomoSiteId),
                cookieBannerEnabled);
    }

    @Override
    public TrackingSettings getTrackingSettings(final AuthorizationContext authCtx) {
        return _settings;
    }
}
