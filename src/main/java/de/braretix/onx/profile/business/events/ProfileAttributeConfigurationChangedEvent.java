package de.braretix.onx.profile.business.events;

import de.braretix.onx.common.business.events.ServerEvent;

/**
 * The profile attribute configuration changed, and with it the attribute keys to be worded.
 */
public class ProfileAttributeConfigurationChangedEvent implements ServerEvent {
}
