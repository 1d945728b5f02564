package de.braretix.onx.common.shared.model;

/**
 * The time zones the platform offers, e.g. as its default time zone in the settings. Stored by
 * name.
 */
public enum TimeZone {
	GERMANY;
}
