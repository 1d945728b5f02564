/*
 * Supplies the shared user-interface texts (dialog titles, button labels, units, upload, password
 * and account notices), each as a parameterless String method whose @DefaultValue holds the
 * English default. The @KeyPrefix and @DynamicI18nDictionaryName annotations give the i18n library
 * the key prefix and dictionary name under which these entries are grouped. Every method here
 * takes no arguments; texts that insert values live in BasicMessages, which extends the messages
 * marker instead.
 */
package com.ellebex.toro.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyConstants;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

@KeyPrefix("Basic/Constants/")
@DynamicI18nDictionaryName("BasicConstantsOld")
public interface BasicConstants extends DynamicPropertyConstants {

	/**
	 * The default decimal separator is the period; a translation can supply another character,
	 * such as a comma.
	 */
	@DefaultValue(".")
	String decimalCharacter();

	@DefaultValue("whole day")
	String wholeDay();

	@DefaultValue("min")
	String minutes();

	/**
	 * Dialog titles; info() and frage() further down have the same default words but are separate
	 * entries, so each can be translated on its own.
	 */
	@DefaultValue("Information")
	String infoDialogTitle();

	@DefaultValue("Error")
	String errorDialogTitle();

	@DefaultValue("Warning")
	String warningDialogTitle();

	@DefaultValue("Question")
	String questionDialogTitle();

	@DefaultValue("Sucess")
	String successDialogTitle();

	/**
	 * Unit abbreviations, like "min" from minutes(), carry no leading space or trailing period, so
	 * the text adds no separator between a number and its unit.
	 */
	@DefaultValue("h")
	String hours();

	@DefaultValue("d")
	String days();

	@DefaultValue("pick")
	String pick();

	@DefaultValue("Pick color")
    String pickColor();
	
	@DefaultValue("change")
	String change();

	/**
	 * Some method names are German while their defaults are English; users see the default text or
	 * its translation, not the method name.
	 */
	@DefaultValue("Cancel")
	String abbrechen();

	@DefaultValue("Close")
	String close();

	@DefaultValue("send")
	String absenden();

	@DefaultValue("OK")
	String ok();

	@DefaultValue("Report")
	String melden();

	@DefaultValue("Reported.")
	String gemeldet();

	@DefaultValue("Submission of report failed!")
	String meldenFehlgeschlagen();

	@DefaultValue("Information")
	String info();

	@DefaultValue("Question")
	String frage();

	/**
	 * uploadPicture() below has the same default text but is a separate entry and can be
	 * translated differently.
	 */
	@DefaultValue("Upload photo")
	String uploadPictures();

	@DefaultValue("Photo uploaded.")
	String pictureUploadedSuccess();

	@DefaultValue("Current photo")
	String currentPicture();

	@DefaultValue("loading ...")
	String wirdGeladen();

	@DefaultValue("Delete photo")
	String removePicture();

	/**
	 * Explains what happens after removePicture(): the standard photo is shown instead of the
	 * removed one.
	 */
	@DefaultValue("If you remove your current photo, the standard photo will be displayed instead.")
	String removeProfilePicture();

	/**
	 * The date format pattern.
	 */
	@DefaultValue("M/d/y")
	String datumsFormat();

	/**
	 * The time format pattern.
	 */
	@DefaultValue("h:mm a")
	String zeitFormat();

	/**
	 * Short connecting words ("to", "on") meant to sit between two date or time values.
	 */
	@DefaultValue("to")
	String bis();

	@DefaultValue("on")
	String am();

	@DefaultValue("start at")
	String startAt();

	@DefaultValue("end at")
	String endAt();

	@DefaultValue("Delete")
	String loeschen();

	@DefaultValue("Continue writing")
	String weiterschreiben();

	@DefaultValue("no entries")
	String noEntries();

	@DefaultValue("Message sent.")
	String nachrichtGesendet();

	@DefaultValue("Enter a message body.")
	String sendingEmptyMessagesNotPossible();

	@DefaultValue("Your password is unsafe.")
	String passwdInsecure();

	/**
	 * Reason texts that go with passwdInsecure(); the 8-character figure is fixed in the text, so
	 * it has to match whatever minimum length the password check applies.
	 */
	@DefaultValue("It is shorter than 8 characters.")
	String passwdTooShort();

	@DefaultValue("Please use mixed upper and lower case or add a digit or a special character.")
	String passwdOnlyLetters();

	@DefaultValue("It does not contain letters.")
	String passwdNoLetter();

	@DefaultValue("Upload photo")
	String uploadPicture();

	@DefaultValue("Password")
	String passwort();

	@DefaultValue("Language")
	String language();

	@DefaultValue("Resend activation email")
	String resendActivationMail();

	@DefaultValue("Message")
	String message();

	@DefaultValue("Subject")
	String betreff();

	@DefaultValue("The file format of your photo is not supported.")
	String uploadFileTypeNotSupported();

	@DefaultValue("mandatory")
	String erforderlich();

	@DefaultValue("Code")
	String code();

	@DefaultValue("Recipient")
	String empfaenger();

	@DefaultValue("To start page")
	String toStartPage();

	/**
	 * Pager arrows are plain characters, not HTML entities.
	 */
	@DefaultValue(">>")
	String pagerVor();

	@DefaultValue("<<")
	String pagerZurueck();

	@DefaultValue("Logout")
	String ausloggen();

	@DefaultValue("Confirmation of your new email address")
	String kaiooNewMailSubject();

	/**
	 * Paired texts for leaving with unsaved edits: a warning and the label of the action that
	 * drops the changes.
	 */
	@DefaultValue("You did not save your changes yet.")
	String looseChangesOnClose();

	@DefaultValue("Discard changes")
	String looseChanges();

	@DefaultValue("Yes")
	String ja();

	@DefaultValue("No")
	String nein();

	/**
	 * The default contains HTML paragraph tags, so it only displays as two paragraphs where the
	 * text is rendered as HTML; a translation should keep the tags.
	 */
	@DefaultValue("<p>Page not found</p><p>This Link is not valid (any more).</p>")
	String invalidLink();

	@DefaultValue("Show help")
	String help();

	@DefaultValue("Hide help")
	String hideHelp();

	@DefaultValue("Smile sent.")
	String gegruesst();

	@DefaultValue("Error giving smile.")
	String fehlerGruss();

	@DefaultValue("Online!")
	String online();

	@DefaultValue("login / register")
	String loginRegister();

	@DefaultValue("Accept the Terms of Use first.")
	String haveAcceptPictureTermOfUse();

	/**
	 * Names a remedy, resending the activation email, which matches the label from
	 * resendActivationMail().
	 */
	@DefaultValue("Your account has not been activated yet. If you did not receive the activation email, request another one.")
	String accountNotActivated();

	@DefaultValue("Your account was blocked by the administrator.")
	String yourAccountIsBlocked();

	@DefaultValue("Settings")
	String einstellungen();

	@DefaultValue("Options")
	String optionen();

}
