/*
 * Declares the text accessors for a person CSV import. They cover upload and download checks,
 * missing configuration, result statistics, finish and failure notices, and headings that
 * introduce lists of persons rejected for a given reason. Each method is tied to a key under the
 * Import/Messages/ prefix, and its @DefaultValue supplies the text. Only two methods take
 * arguments, which fill numbered placeholders. The methods hold no state and can be called in any
 * order.
 */
package de.braretix.onx.migration.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyMessages;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

/**
 * Contains dynamic messages inherited from the property key ImportMessages
 *
 */
@KeyPrefix("Import/Messages/")
@DynamicI18n.DynamicI18nDictionaryName("ImportMessages")
public interface ImportMessages extends DynamicPropertyMessages {

	/**
	 * These format checks on an uploaded file take no argument, so the rejected file's name never
	 * appears in the text.
	 */
	@DefaultValue("The uploaded file must be a .csv file.")
	String fileMustBeCSV();

	@DefaultValue(
			"The uploaded file must be encoded with UTF-8. You can find more information on this at support.acme.example.")
	String fileMustBeUTF8Encoded();

	@DefaultValue("Not a Multipart Http Request! No files to upload!")
	String notAMultipartRequest();

	/**
	 * Each configuration text names one missing piece: the person import service, the CSV data
	 * provider or the account creation log. Whether import is enabled is reported by a separate
	 * message.
	 */
	@DefaultValue("PersonImportService is not configured correctly")
	String personImportServiceNotConfigured();

	@DefaultValue("Person import is not enabled.")
	String personImportServiceNotEnabled();

	@DefaultValue("CSVPersonImportDataProvider is not configured correctly.")
	String csvDataProviderNotConfigured();

	@DefaultValue("No account creation log is configured.")
	String csvAccountExportNotConfigured();

	/**
	 * Permission texts are split by action: uploading, downloading the import file and downloading
	 * the created accounts file.
	 */
	@DefaultValue("You do not have permission to upload an import file!")
	String noPermissionToUploadImportFile();

	@DefaultValue("You do not have permission to download the import file!")
	String noPermissionToDownloadImportFile();

	@DefaultValue(
			"You do not have the permission to download the created accounts file!")
	String noPermissionToDownloadAccountExportFile();

	@DefaultValue("Could not save the uploaded file.")
	String couldNotSaveFile();

	@DefaultValue("There is no previously uploaded import file.")
	String noUploadedFile();

	/**
	 * The statistics labels end in a colon and a space so the count can follow directly; keep that
	 * trailing space when editing.
	 */
	@DefaultValue("Entries processed: ")
	String statisticsProcessedCount();

	@DefaultValue("Entries inserted: ")
	String statisticsInsertedCount();

	@DefaultValue("Entries updated: ")
	String statisticsUpdatedCount();

	@DefaultValue("Entries skipped: ")
	String statisticsSkippedCount();

	@DefaultValue("Entries failed: ")
	String statisticsFailedCount();

	/**
	 * These two counters share the trailing-space convention of the per-entry statistics labels
	 * above.
	 */
	@DefaultValue("Successful imports: ")
	String successfulImportsCount();

	@DefaultValue("Failed imports: ")
	String failedImportsCount();

	/**
	 * {0} receives the already formatted time string and {1} the duration; the text says ms, so
	 * callers must pass milliseconds.
	 */
	@DefaultValue("Import finished at {0} in {1} ms.")
	String statisticsSuccessMessage(String time, long duration);

	/**
	 * The bare finish and failure texts carry no time, while importFailedAt and
	 * statisticsSuccessMessage are the timed variants.
	 */
	@DefaultValue("Import finished.")
	String importFinished();

	@DefaultValue("Import failed.")
	String importFailed();

	/**
	 * {0} receives the failure time as an already formatted string.
	 */
	@DefaultValue("Import failed at {0}.")
	String importFailedAt(String time);

	/**
	 * The importError texts are headings for a list of the affected persons that follows them, so
	 * they name no one themselves.
	 */
	@DefaultValue(
			"The import of the following persons failed because they have invalid internal ids assigned.")
	String importErrorInvalidInternalId();

	/**
	 * Unlike its neighbours, this heading reports a skip rather than a failure and ends with a
	 * colon.
	 */
	@DefaultValue("Skipped these persons because they are deleted in Acme:")
	String importErrorDeletedInJust();

	@DefaultValue(
			"The import of the following persons failed because of an exception. See the error log for details.")
	String importErrorException();

	/**
	 * The doubled apostrophe follows message format quoting, where '' prints one apostrophe and a
	 * single one would begin a quoted section.
	 */
	@DefaultValue(
			"The import of the following persons failed because they don''t have an email address.")
	String importErrorMissingEmail();

	@DefaultValue(
			"The import of the following persons failed because they don''t have an external id.")
	String importErrorMissingExternalId();

	@DefaultValue(
			"The import of the following persons failed because they don''t have a firstname.")
	String importErrorMissingFirstname();

	@DefaultValue(
			"The import of the following persons failed because they don''t have a lastname.")
	String importErrorMissingLastname();

	@DefaultValue("See error log for details.")
	String seeErrorLogForDetails();

	/**
	 * This text describes a failure while building the summary itself, so it lists no persons and
	 * points to the import log.
	 */
	@DefaultValue(
			"An error occurred creating the import result summary. Please see the import log for details.")
	String errorCreatingImportResult();

	/**
	 * This is the only heading that also states a rule: a tenant id already stored on a profile
	 * cannot be changed.
	 */
	@DefaultValue(
			"The import of the following persons failed because an invalid tenant id was supplied. The tenant id of an existing profile can not be changed.")
	String importErrorInvalidTenantId();
}
