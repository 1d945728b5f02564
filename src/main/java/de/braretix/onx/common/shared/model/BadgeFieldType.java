/*
 * The two kinds of BadgeField: plain values and select values.
 */
package de.braretix.onx.common.shared.model;

public enum BadgeFieldType {
	VALUES,
	SELECT_VALUES;
}
