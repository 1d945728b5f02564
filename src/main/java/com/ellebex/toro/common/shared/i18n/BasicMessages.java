/*
 * Supplies shared user-interface texts that take values: each method's arguments are inserted into
 * the numbered placeholders of its @DefaultValue pattern, {0} taking the first argument, {1} the
 * second and so on. Key prefix and dictionary name annotations group the entries for lookup, as
 * with the constant texts. Patterns follow message-format syntax, so a placeholder such as
 * {0,number,0.0} formats a float with one decimal place, and \" inside the defaults is a
 * Java-escaped double quote that appears literally.
 */
package com.ellebex.toro.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyMessages;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

import org.jspecify.annotations.Nullable;

@KeyPrefix("Basic/Messages/")
@DynamicI18nDictionaryName("BasicMessages")
public interface BasicMessages extends DynamicPropertyMessages {
	
	/**
	 * Fills "({0}/{1})" in argument order, e.g. remaining(12, 200) gives "(12/200)".
	 */
	@DefaultValue("({0}/{1})")
	String remaining(int NumberCharacters, int max);
	
	@DefaultValue("Please fill the \"{0}\".")
	String fillFieldx(String fieldname);
	
	@DefaultValue("The time and date entered in field \"{0}\" is invalid.")
	String enteredDateAndTimeInvalid(String fieldname);
	
	@DefaultValue("The date entered in field \"{0}\" is invalid.")
	String enteredDateInvalid(String fieldname);
	
	@DefaultValue("The time entered in field \"{0}\" is invalid.")
	String enteredTimeInvalid(String fieldname);
	
	@DefaultValue("Field \"{0}\": start time after end time is not allowed")
	String startAfterEndTime(String fieldname);
	
	@DefaultValue("The data of field \"{0}\" are invalid.")
	String fieldInvalidData(String fieldname);

	@DefaultValue("Please enter a valid number in field \"{0}\" ")
	String notANumber(String fieldname);
	
	/**
	 * min and max are typed as Number, so integer and decimal bounds both fit; only the field name
	 * is put in quotes.
	 */
	@DefaultValue("The number of field \"{0}\" is not between {1} and {2}")
	String numberRangeNotAllowed(String fieldname, Number min, Number max);

	@DefaultValue("This action is only allowed for Admins and Co-Admins of \"{0}\".")
	String youAreNotAdminOfX(String name);

	@DefaultValue("The date in \"{0}\" is not between {1} and {2}.")
	String dateNotBetweenXAndY(String field, String first, String last);

	/**
	 * Unlike tooLong(), this text states the character limit passed in as length.
	 */
	@DefaultValue("The text entered is too long. A maximum of {0} characters are allowed.")
	String messageTextTooLong(int length);

	@DefaultValue("{0} is too long.")
	String tooLong(String field);
	
	@DefaultValue("No {0} entered. Do you want to send this message?")
	String sureYouWantToSendMsgWithout(String field);

	@DefaultValue("Contact requests ({0})")
	String xfreundesEinladungen(int intValue);
	
	/**
	 * Singular counterpart to xComments(), whose pattern has no plural rule, so a count of 1 there
	 * would read "1 comments".
	 */
	@DefaultValue("1 comment")
	String oneComment();
	
	@DefaultValue("{0} comments")
	String xComments(final int count);

	@DefaultValue("Upload {0}")
	String upload(String caption);

	/**
	 * e.g. uploadedXOfYFiles(2, 5) gives "File 2 of 5".
	 */
	@DefaultValue("File {0} of {1}")
	String uploadedXOfYFiles(int uploads, int uploads2);

	@DefaultValue("Photo {0} of {1}")
	String uploadedXOfYPhotos(int uploads, int uploads2);

	/**
	 * Both values use the 0.0 pattern, e.g. uploadedXOfYKBs(1.5f, 12f) gives "1.5 of 12.0 KB";
	 * values below 0.05 show as "0.0".
	 */
	@DefaultValue("{0,number,0.0} of {1,number,0.0} KB")
	String uploadedXOfYKBs(float uploads, float uploads2);

	@DefaultValue("{0,number,0.0} of {1,number,0.0} MB")
	String uploadedXOfYMBs(float uploads, float uploads2);
	
	@DefaultValue("Current file: {0}")
	String currentFile(String fileName);
	
	@DefaultValue("Current photo: {0}")
	String currentPhoto(String fileName);

	@DefaultValue("Could not upload {0}")
	String couldNotUpload(String fileName);

	/**
	 * The limit is formatted with one decimal place, e.g. ("a.png", 2f) gives "a.png exceeds the
	 * limit of 2.0 MB".
	 */
	@DefaultValue("{0} exceeds the limit of {1,number,0.0} MB")
	String uploadErrorFileExceedsSizeLimit(String fileName,
			float maximumSuccessfullyUploadedFileSizeMB);

	@DefaultValue("{0} is empty")
    String uploadErrorZeroByteFile(String fileName);

	@DefaultValue("{0} is not a JPG, PNG or GIF file")
	String uploadErrorInvalidFiletype(@Nullable String fileName);
	
	@DefaultValue("Loading \"{0}\". Please wait...")
	String loadingApplicationXPleaseWait(@Nullable String applicationName);

	@DefaultValue("{0} more")
	String xMore(int count);

	@DefaultValue("Page {0}")
	String page(int page);
	
	@DefaultValue("File exceeds image dimension restrictions. Dimensions must not exceed {0}px in width or {1}px in height.")
	String fileExceedsImageDimensionRestrictions(int maxWidth, int maxHeight);
	
	/**
	 * maxBytes is shown as a raw byte count with no unit conversion.
	 */
	@DefaultValue("File exceeds the limit of {0} bytes.")
	String imageSizeUnacceptable(int maxBytes);

	@DefaultValue("{0} of {1}")
	String positionXOfY(int index, int calendarModels);
	
	@DefaultValue("Import \"{0}\" into my calendar (ICS export)")
	String retrieveICS(String boxTitle);
	
	@DefaultValue("Visible for: {0}")
	String visibleForRoles(String roles);

	@DefaultValue("Delete {0}")
	String delete(String fieldname);

	/**
	 * The default text has no placeholder, so shortenedRootName only appears where a translation
	 * uses {0}.
	 */
	@DefaultValue("All Pages")
	String myRootEntityHierarchy(String shortenedRootName);
}
