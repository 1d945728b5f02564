package de.braretix.onx.common.shared.property.marker;

import de.braretix.gwt.i18n.dynamic.client.DynamicMessages;

/**
 * Message texts: every text goes through MessageFormat, {n} takes the n-th argument and '' gives
 * one apostrophe.
 */
public interface DynamicPropertyMessages extends DynamicProperty, DynamicMessages {
}
