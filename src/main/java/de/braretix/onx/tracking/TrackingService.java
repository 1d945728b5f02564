/*
 * Hands out the tracking settings that apply to the caller described by the authorization context.
 */
package de.braretix.onx.tracking;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.tracking.model.TrackingSettings;

public interface TrackingService {

    TrackingSettings getTrackingSettings(AuthorizationContext authCtx);
}
