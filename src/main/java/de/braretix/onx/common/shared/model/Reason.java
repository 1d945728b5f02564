package de.braretix.onx.common.shared.model;

/**
 * Marker interface for the reason of an exception. Each implementation of an exception-defining class can
 * create implementations of this class to define the cause of an exception occurrence or for later display
 * at the UI when presenting error causes.
 */
public interface Reason {
}
