package com.ellebex.toro.server.business.event;

import de.braretix.onx.common.business.events.ServerEvent;

/**
 * Asks every handler to drop its cached texts and data.
 */
public class FlushCacheEvent implements ServerEvent {
}
