/*
 * Supplies parameterless texts for document handling: column headers, status values, upload and
 * download actions and module labels. @DefaultValue gives each English default, and the key prefix
 * and dictionary name annotations group the entries for lookup.
 */
package com.ellebex.toro.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyConstants;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

@KeyPrefix("Document/Constants/")
@DynamicI18nDictionaryName("DocumentConstants")
public interface DocumentConstants extends DynamicPropertyConstants {

	@DefaultValue("Uploaded")
	String uploaded();

	@DefaultValue("Name")
	String name();

	/**
	 * status() is the column header; the four entries after it are the values shown, with
	 * statusEmpty() for a document that has no status.
	 */
	@DefaultValue("Status")
	String status();

	@DefaultValue("Draft")
	String statusDraft();

	@DefaultValue("Released")
	String statusReleased();

	@DefaultValue("Final")
	String statusFinal();

	@DefaultValue("Not set")
	String statusEmpty();

	@DefaultValue("Version")
	String version();

	@DefaultValue("Upload file")
	String uploadFile();

	@DefaultValue("Delete all")
	String deleteAll();

	@DefaultValue("Content")
	String content();

	@DefaultValue("Download")
	String download();

	@DefaultValue("File uploaded.")
	String uploadSuccess();

	@DefaultValue("Author")
	String author();

	/**
	 * Lowercase action labels, unlike the capitalized column headers above.
	 */
	@DefaultValue("restore")
	String restore();

	@DefaultValue("delete")
	String delete();

	@DefaultValue("file")
	String file();

	@DefaultValue("Document")
	String document();

	@DefaultValue("Documents")
	String documents();

	@DefaultValue("These users may upload documents")
	String moduleConfigurationMay();

	@DefaultValue("Write Access Drive")
	String fakeDocumentModule();
	
	@DefaultValue("Notify other users")
	String notifyOtherUsers();

	@DefaultValue("Info")
	String info();

	@DefaultValue("Open...")
	String open();
	
	@DefaultValue("Print")
	String print();
}
