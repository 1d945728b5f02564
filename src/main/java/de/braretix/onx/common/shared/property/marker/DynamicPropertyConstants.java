package de.braretix.onx.common.shared.property.marker;

import de.braretix.gwt.i18n.dynamic.client.DynamicConstants;

/**
 * Fixed texts: they are returned as they stand, apostrophes included.
 */
public interface DynamicPropertyConstants extends DynamicProperty, DynamicConstants {
}
