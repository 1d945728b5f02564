/*
 * Selectable log levels, declared in order from TRACE to OFF.
 */
package de.braretix.onx.common.shared.model;

public enum LogLevelSetting {
	TRACE,
	DEBUG,
	INFO,
	WARN,
	ERROR,
	OFF;
}
