package de.braretix.onx.common.business.events.util;

import de.braretix.onx.common.business.events.ServerEvent;

/**
 * Collects server events that are posted later, once the work that caused them is done.
 */
public interface ServerEventCollector {

    void add(ServerEvent event);

}
