package de.braretix.onx.common.business.events;

/**
 * A bean whose Guava {@code @Subscribe} methods are registered on the JC event bus.
 */
public interface ServerEventHandler {
}
