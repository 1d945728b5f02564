package de.braretix.onx.common.shared.property.marker;

import de.braretix.propeye.property.Properties;

/**
 * A text interface whose texts are resolved per language at run time (see I18nService.createProxy).
 */
public interface DynamicProperty extends Properties {
}
