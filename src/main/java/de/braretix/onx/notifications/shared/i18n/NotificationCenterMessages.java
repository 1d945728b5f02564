package de.braretix.onx.notifications.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyMessages;
import de.braretix.propeye.property.Properties.KeyPrefix;

/**
 * Texts of the notification center.
 */
@KeyPrefix("NotificationCenter/Messages/")
@DynamicI18nDictionaryName("NotificationCenterMessages")
public interface NotificationCenterMessages extends DynamicPropertyMessages {
}
