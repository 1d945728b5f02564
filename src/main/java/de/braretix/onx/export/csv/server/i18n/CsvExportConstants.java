package de.braretix.onx.export.csv.server.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyConstants;
import de.braretix.propeye.property.Properties.KeyPrefix;

/**
 * Texts of CSV exports.
 */
@KeyPrefix("CsvExport/Constants/")
@DynamicI18nDictionaryName("CsvExportConstants")
public interface CsvExportConstants extends DynamicPropertyConstants {
}
