/*
 * Server-side localized messages for one locale, adding CSV export constants and
 * notification-center messages to the shared message set.
 */
package de.braretix.onx.common.business;

import de.braretix.onx.common.shared.i18n.LocalizedMessages;
import de.braretix.onx.export.csv.server.i18n.CsvExportConstants;
import de.braretix.onx.notifications.shared.i18n.NotificationCenterMessages;

public interface ServerLocalizedMessages extends LocalizedMessages {

    public String getLocale();

    CsvExportConstants csvExportConstants();

    NotificationCenterMessages notificationCenterMessages();
}
