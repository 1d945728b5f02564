package de.braretix.onx.common.business.events;

/**
 * An event posted on the JC event bus.
 */
public interface ServerEvent {
}
