/*
 * Registers the platform's general settings as named properties in a SuperopertyContainer and
 * serves them through the Settings interface. The constructor defines each property once, with a
 * slash-separated key, a converter class, a description and a default written as text, and keeps
 * the returned Property handles in final fields. Getters then either hand out a handle so the
 * caller reads and interprets the value itself, or read the current value through the private as*
 * helpers. Those helpers cast the converted value and turn missing or unexpected values into
 * false, a fallback enum constant or an immutable copy. Nothing is cached here, so each getter
 * call reflects what the container holds at that moment.
 */
package com.ellebex.toro.admin.shared.server.superoperty;

import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;
import com.ellebex.superoperty.container.CollectionConverter;
import com.ellebex.superoperty.converter.BooleanConverter;
import com.ellebex.superoperty.converter.ListConverter;
import com.ellebex.superoperty.converter.LongConverter;
import com.ellebex.superoperty.converter.SimpleStringConverter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.model.TimeZone;
import de.braretix.onx.common.shared.server.util.RegExUtilServer;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;

/**
 * Holds no state besides the Property handles, which are assigned once in the constructor and only
 * read afterwards.
 */
public class SuperopertySettings implements Settings {
	/**
	 * Group prefixes for property keys, joined to a name with "/"; changing one changes the key of
	 * every property built from it, while several keys below are written as full "Settings/..."
	 * literals and do not use these constants.
	 */
	private final static String PATH_LOGIN = "Settings/login";
	private final static String PATH_EMAIL_PATTERN = "Settings/EmailPattern";
	private final static String PATH_REGISTRATION = "Settings/Registration";
	private final static String PATH_PROFILE = "Settings/profile";
	private final static String PATH_CHAT = "Settings/Chat";
	private final static String PATH_WIKI = "Settings/Wiki";
	private final static String PATH_MOBILE = "Settings/mobile";
	private final static String PATH_DRIVE = "Settings/Drive";
	private final static String PATH_DATA_RETENTION = "Settings/Data Retention";
	private final static String PATH_FEATURE_TOGGLE = "Settings/Feature Toggle";
	private final static String PATH_NOTIFICATION = "Settings/Notification";
	private final static String PATH_NEWS = "Settings/News";
	/**
	 * Each handle is set exactly once in the constructor and never reassigned. Adding a setting
	 * therefore takes a field, a defineFinalProperty call and a getter that reads it with the
	 * helper matching its converter.
	 */
	private final Property _emailEnabled;
	private final Property _defaultTimeZone;
	private final Property _registerEmailPattern;
	private final Property _defaultSiteTitle;
	private final Property _importPersonsEnabled;
	private final Property _importUserGroupsEnabled;
	private final Property _importQueueCronJobExpression;
	private final Property _failedImportResultRecipient;
	private final Property _importDefaultStaticRoles;
	private final Property _migrationBatchSize;
	private final Property _deactivateNotImportedUsersEnabled;
	private final Property _deactivateNotImportedUsersAfterDays;
	private final Property _deactivateNotImportedUsersCronJobExpression;
	private final Property _termsAcceptanceRequired;
	private final Property _additionalTermsAcceptanceRequired;
	private final Property _activationViaOptInEnabled;
	private final Property _isClientLoggingEnable;
	private final Property _defaultLanguage;
	private final Property _favIcon;
	private final Property _modificationRestrictedPersonFields;
	private final Property _hiddenPersonFields;
	private final Property _isPasswordResetEnabled;
	private final Property _newChatMessagesEmailSenderCronExpr;
	private final Property _cleanupChatsAfter;
	private final Property _cleanupWikiAfter;
	private final Property _mailReceivingRolesWhenProfileBlockedList;
	private final Property _csvExportColumns;
	private final Property _registerPersonFields;
	private final Property _blockUserAfterRegistration;
	private final Property _dataRetentionMinimumTime;
	private final Property _dataRetentionDeleteTaskCronExpr;
	private final Property _sendPasswordResetCodeMailAfterRegistration;
	private final Property _driveUploadMaxFileSize;
	private final Property _driveUploadAllowedMimeTypes;
	private final Property _historyCompactorCron;
	private final Property _deviceLockRequired;
	private final Property _notificationMailCron;
	private final Property _isAdaSSOConfigEnabled;
	private final Property _isUserImpersonationEnabled;
	private final Property _driveDeletionDelay;
	private final Property _newsDeletionDelay;
	private final Property _isScimEnabled;
	private final Property _aiAssistantAllowed;
	private final Property _isPublicApiMenuEnabled;
	private final Property _isAntivirusEnabled;
	private final Property _isMobileEditWikiArticleEnabled;

	/**
	 * Every defineFinalProperty call passes the key, the converter that gives the value its type,
	 * an optional provider class name, the description text and the default as a string. The
	 * getters cast what the converter produced, so the helper a getter uses must fit the converter
	 * chosen here: Boolean with asBoolean, Long with asInt, Collection with asSet or asList,
	 * String with asString or getStringValue.
	 */
	public SuperopertySettings(final SuperopertyContainer container) {
		_emailEnabled = container.defineFinalProperty("Settings/email enabled", BooleanConverter.class, null,
				"true, if the system should send emails (e.g. notification emails etc.)", "true");
		// This is the only definition that passes a provider, giving TimeZoneListProvider's class
		// name as text. The default is the enum constant's name, which asEnum can map back to the
		// constant with Enum.valueOf.
		_defaultTimeZone = container.defineFinalProperty("Settings/Default Timezone",
				ListConverter.class, TimeZoneListProvider.class.getName(), "defines the default timezone of the platform", TimeZone.GERMANY.name());
		// The default "*" admits every address. The same property also backs getEmailPattern, so
		// registration checks and general email checks both follow this one setting.
		_registerEmailPattern = container.defineFinalProperty(PATH_EMAIL_PATTERN + "/register email pattern",
				SimpleStringConverter.class, null, "defines which email addresses are allowed to sign up. Use '*' and '?' as wildcards and ' ', ',' or ';'\n" +
				"to separate emails. e.g. '*@company.example' or '*@*google.com, *@yahoo.com, jane.doe@mail.example'.\n" +
				"Use '*' to allow every email or '' to allow no email.", "*");
		_defaultSiteTitle = container.defineFinalProperty("Settings/Default Title", SimpleStringConverter.class, null,
				"The default title of platform", "Just Social");
		_importPersonsEnabled = container.defineFinalProperty("Settings/Migration/Import/import persons enabled", BooleanConverter.class, null,
				"Switch for enabling a data import of persons from external sources.",
				"false");
		// Collection defaults are written as one comma-separated string; this one is empty.
		_importDefaultStaticRoles = container.defineFinalProperty("Settings/Migration/Import/person import default static roles", CollectionConverter.class, null,
				"Specifies a list of static roles that are used as default roles in static role imports. Example: INTERN.",
				"");
		_importUserGroupsEnabled = container.defineFinalProperty("Settings/Migration/Import/import user groups enabled", BooleanConverter.class, null,
				"Switch for enabling a data import of user groups from external sources.",
				"false");
		_isScimEnabled = container.defineFinalProperty("Settings/Migration/Import/scim enabled", BooleanConverter.class, null,
				"Enables SCIM endpoints/configuration",
				"false");
		// The default "0 30 6 * * ?" reads as second 0, minute 30, hour 6, any day of month, any
		// month and no specific weekday, which is 06:30 every day. The key ends in a space, and
		// that space is part of the key the container receives.
		_importQueueCronJobExpression = container.defineFinalProperty("Settings/Migration/Import/import queue cron job expression ", SimpleStringConverter.class, null,
				"The cron job expresssion for the import queue. The format is <sec.> <min.> <hour> <day of month> <month> <day of week>. The default is \"0 30 6 * * ?\" which is every day, 6:30 in the morning.An empty value will import never",
				"0 30 6 * * ?");
		_failedImportResultRecipient = container.defineFinalProperty("Settings/Migration/Import/failed import result recipient", SimpleStringConverter.class, null,
				"E-Mail address of the user that should be notified should the import fail.",
				"");
		// Defined with LongConverter but read through asInt, so the value is narrowed to int on
		// every read.
		_migrationBatchSize = container.defineFinalProperty("Settings/Migration/migration batch size", LongConverter.class, null,
				"The batch size for fetching persons for the  export and import",
				"1000");
		_deactivateNotImportedUsersEnabled = container.defineFinalProperty("Settings/Migration/Import/deactivate not imported users enabled", BooleanConverter.class, null,
				"Should users that have not been imported for a specific time (see \"deactivate not imported users after days\") be deactivated?",
				"false");
		// Also a LongConverter value read through asInt; the default of 30 days fits easily.
		_deactivateNotImportedUsersAfterDays = container.defineFinalProperty("Settings/Migration/Import/deactivate not imported users after days", LongConverter.class, null,
				"The number of days after which users that are no longer imported should be deactivated.",
				"30");
		// Only the Property handle of this cron is exposed, so the caller reads the text and
		// decides what an empty value means.
		_deactivateNotImportedUsersCronJobExpression = container.defineFinalProperty("Settings/Migration/Import/deactivate not imported users cron", SimpleStringConverter.class, null,
				"The cron job expresssion for deactivating users that are no longer imported.\n" +
				"The format is <sec.> <min.> <hour> <day of month> <month> <day of week>.\n" +
				"The default is \"0 0 6 * * ?\" which is every day, 6 o'clock in the morning.\n" +
				"An empty value will run never.\n",
				"0 0 6 * * ?");
		_additionalTermsAcceptanceRequired = container.defineFinalProperty(PATH_REGISTRATION + "/additional terms acceptance required", BooleanConverter.class, null,
				"Switch to make the acceptance of additional terms within the registration mandatory.",
				"false");
		_termsAcceptanceRequired = container.defineFinalProperty(PATH_REGISTRATION + "/terms acceptance required", BooleanConverter.class, null,
				"Switch to make the acceptance terms within the registration mandatory.",
				"false");
		_activationViaOptInEnabled = container.defineFinalProperty(PATH_REGISTRATION + "/activation via opt-in enabled", BooleanConverter.class, null,
				"Switch to enable the activation via opt-in for a new registered account. "
						+ "If set to true, the user" + "must click on the link in the received activation email to activate his account after registration.",
				"false");
		_isClientLoggingEnable = container.defineFinalProperty("Settings/client logging", BooleanConverter.class, null,
				"True, if you want get javascript logging on client side", "false");
		_defaultLanguage = container.defineFinalProperty("Settings/default language", SimpleStringConverter.class, null,
				"The default language we used, if we got an unknown language", "de");
		_favIcon = container.defineFinalProperty("Settings/favIcon/url", SimpleStringConverter.class, null,
				"The Url of the favIcon", "/default-favicon.png");
		// The default empty string stands for no restricted fields. The getter reads this setting
		// with asList, which keeps the order in which the fields were entered.
		_modificationRestrictedPersonFields = container.defineFinalProperty(PATH_PROFILE + "/modificationRestrictedPersonFields", CollectionConverter.class, null,
				"Contains the list of person fields that are not allowed to be modified by the user.\n" +
				"as defined in de.braretix.onx.person.model.PersonFields.", "");
		// The default names seven person fields in one comma-separated string. The getter reads it
		// with asSet, so duplicates collapse to one entry.
		_hiddenPersonFields = container.defineFinalProperty(PATH_PROFILE + "/hiddenPersonFields", CollectionConverter.class, null,
				"Contains a list of person fields that are not visible to users.",
				"person.home-city,person.current-city,person.home-country,person.current-country,person.title,person.additionalTitle,person.timezone");
		_isPasswordResetEnabled = container.defineFinalProperty(PATH_LOGIN + "/isPasswordResetEnabled", BooleanConverter.class, null,
				"Set this property to true if password reset functionality is enabled.", "true");
		// The default grants the blocked-profile notification mail to the SUPERADMIN role only.
		_mailReceivingRolesWhenProfileBlockedList = container.defineFinalProperty(PATH_PROFILE + "/mailReceiversWhenProfileIsSetBlocked", CollectionConverter.class, null,
				"A list of role names. All persons who are in at least one of these roles will receive a notification email\n" +
				"when an arbitrary person is set blocked.\n" +
				"The role names to be entered must match the role names as stated in database table 'person_roles'.",
				"SUPERADMIN");
		// The default "0 0 7 * * ?" fires at 07:00 every day, using the same six-field layout as
		// the import cron.
		_newChatMessagesEmailSenderCronExpr = container.defineFinalProperty(PATH_CHAT + "/newChatMessagesEmailSenderCronExpr", SimpleStringConverter.class, null,
				"The cron job expression for the unread chat message email sender (seconds minutes hours day_of_month month day_of_week)\n" +
				"See also: http://www.quartz-scheduler.org/documentation/quartz-1.8.6/tutorials/TutorialLesson06",
				"0 0 7 * * ?");
		// The day count is stored as text through SimpleStringConverter. Its getter returns the
		// Property, so callers must parse "90" themselves.
		_cleanupChatsAfter = container.defineFinalProperty(PATH_CHAT + "/cleanupChatsAfter", SimpleStringConverter.class, null,
				"Cleanup deleted Opticon Chats after x days",
				"90");
		// The value is text as well. Its sign selects the behaviour listed in the description, and
		// the default "-1" keeps the cleanup disabled.
		_cleanupWikiAfter = container.defineFinalProperty(PATH_WIKI + "/cleanupWikiAfter", SimpleStringConverter.class, null,
				"Cleanup deleted Wiki Articles/Chapters/Wikis:\n" +
				"negative values = disabled\n" +
				"0 value = enabled and delete immediately\n" +
				"positive values = enabled and delete after x days",
				"-1");
		// Read with asList, so the export keeps this column order and keeps any duplicate entries.
		_csvExportColumns = container.defineFinalProperty("Settings/CSV export columns", CollectionConverter.class, null,
				"Defines the list of fields that shall be exported into the CSV file that can be generated in the member settings of each entity",
				"ENTITY_NAME,PERSON_ID,PERSON_FIRST_NAME,PERSON_LAST_NAME,BASIC.profileStatusLabel,PERSON_IS_ACTIVE,MEMBER_STATUS,email,tel,mobile,fax,room,building,street,plz,city");
		// Read with asList because order matters here: the description lets administrators list
		// the always-present fields only to reorder them.
		_registerPersonFields = container.defineFinalProperty(PATH_REGISTRATION + "/available person fields", CollectionConverter.class, null,
				"A list of person fields, that the user may enter during the registration.\n" +
				"The user may always enter the following fields. Those fields, however,\n" +
				"may be included in the list below, to change their order.\n" +
				"  person.firstname\n" +
				"  person.lastname\n" +
				"  person.birthday\n" +
				"  person.email\n" +
				"  person.password",
				"person.firstname,person.lastname,person.email,person.password");
		_blockUserAfterRegistration = container.defineFinalProperty(PATH_REGISTRATION + "/block user after registration", BooleanConverter.class, null,
				"Indicates whether newly registered users should be blocked. This is useful when users should get activated manually by an administrator.",
				"false");
		// The default is 90 * 24 * 60 = 129600 minutes, which is 90 days. It is passed as text
		// because every default is a string.
		_dataRetentionMinimumTime = container.defineFinalProperty(PATH_DATA_RETENTION + "/minimum time", LongConverter.class, null,
				"Define the minimum time in minutes data should be kept in the shadow tables.\nTo never store data in the shadow tables, i.e. to delete all data immediately, set the amount to 0.\n",
				String.valueOf(90 * 24 * 60));
		_dataRetentionDeleteTaskCronExpr = container.defineFinalProperty(PATH_DATA_RETENTION + "/Delete task cron expression", SimpleStringConverter.class, null,
				"The cron job expresssion for the task deleting old data from the shadow tables (seconds minutes hours day_of_month month day_of_week)\n" +
				"See also: http://www.quartz-scheduler.org/documentation/quartz-1.8.6/tutorials/TutorialLesson06",
				"0 0 6 * * ?");
		// The value is exposed both as a string and as a Property, see getNotificationMailCron and
		// getNotificationMailCronProperty.
		_notificationMailCron = container.defineFinalProperty(PATH_NOTIFICATION + "/mail cron", SimpleStringConverter.class, null,
				"Cron expression to schedule job to send unread notifications by mail.\n" +
						"See also: http://www.quartz-scheduler.org/documentation/quartz-1.8.6/tutorials/TutorialLesson06",
				"0 0 7 * * ?");
		_sendPasswordResetCodeMailAfterRegistration = container.defineFinalProperty(PATH_REGISTRATION + "/send password reset code after registration", BooleanConverter.class, null,
				"If set to true, an email containing a password reset code link will be sent after successful registration.",
				"false");
		// The size is kept as unparsed text such as "250MB". Only the Property is exposed, so
		// callers convert it themselves.
		_driveUploadMaxFileSize = container.defineFinalProperty(PATH_DRIVE + "/maximum upload file size", SimpleStringConverter.class, null,
				"The maximum file size allowed for upload. Specify as data size, e.g. 1GB or 50MB. Please note that the value must NOT contain whitespace.",
				"250MB");
		_driveUploadAllowedMimeTypes = container.defineFinalProperty(PATH_DRIVE + "/allowed mime-types for upload", SimpleStringConverter.class, null,
				"The mime-types of files that are allowed for upload (e.g. image/*,video/* if only images and videos are allowed). default empty, to allow all files.",
				"");
		// The weekday field "SAT" limits this job to Saturdays at 05:00.
		_historyCompactorCron = container.defineFinalProperty(PATH_DRIVE + "/drive history compactor cron", SimpleStringConverter.class, null,
				"Cron expression to schedule job for compacting Drive history. Leave empty to deactivate.",
				"0 0 5 * * SAT");

		_deviceLockRequired = container.defineFinalProperty(PATH_MOBILE + "/require device lock to use app", BooleanConverter.class, null,
				"Prevent usage of our mobile apps if there is no device lock enabled on the user's phone.",
				"true");

		_isAdaSSOConfigEnabled = container.defineFinalProperty(PATH_FEATURE_TOGGLE + "/admin/sso config enabled", BooleanConverter.class, null,
				"toggle HOIC / SSO / OpenId Connect config in ada",
				"true");
		_isUserImpersonationEnabled = container.defineFinalProperty(PATH_LOGIN + "/user impersonation enabled", BooleanConverter.class, null,
				"When enabled, we can configure an oauth-client that will be allowed to issue JWTs for any non-admin user, effectively allowing to 'become' that user.",
				"false");
		// The delay is text such as "90d", and the caller interprets the unit suffix.
		_driveDeletionDelay = container.defineFinalProperty(PATH_DRIVE + "/deletionDelay", SimpleStringConverter.class, null,
				"Cleanup deleted Shares after configured time (default 90d)",
				"90d");
		_newsDeletionDelay = container.defineFinalProperty(PATH_NEWS + "/deletionDelay", SimpleStringConverter.class, null,
				"Cleanup deleted News items after configured time (default 90d)",
				"90d");
		_aiAssistantAllowed = container.defineFinalProperty("Settings/allow ai assistant", BooleanConverter.class, null,
				"Activates an option in the Admin UI to connect an external AI service.", "true");
		_isPublicApiMenuEnabled = container.defineFinalProperty(PATH_FEATURE_TOGGLE + "/admin/public api menu enabled", BooleanConverter.class, null,
				"Shows the Public API UI in ADA to add/edit/delete Public API clients",
				"false");
		_isAntivirusEnabled = container.defineFinalProperty(PATH_FEATURE_TOGGLE + "/antivirus enabled", BooleanConverter.class, null,
				"Enables antivirus feature.", "true");
		_isMobileEditWikiArticleEnabled = container.defineFinalProperty(PATH_FEATURE_TOGGLE + "/mobile edit wiki article enabled", BooleanConverter.class, null,
				"Feature toggle for editing wiki articles in the mobile webclient ",
				"false");
	}

	/**
	 * Casts the converted value to Number and narrows it with intValue. A long above
	 * Integer.MAX_VALUE keeps only its low 32 bits, a null value throws NullPointerException and a
	 * non-numeric value throws ClassCastException; for example, 1000 reads as 1000.
	 */
	private static int asInt(final Property property) {
		return ((Number) property.getValue()).intValue();
	}

	private static @Nullable String asString(final Property property) {
		return (String) property.getValue();
	}

	/**
	 * Only Boolean.TRUE yields true; null or any other object reads as false, so a missing value
	 * always means disabled.
	 */
	private static boolean asBoolean(final Property property) {
		return Boolean.TRUE.equals(property.getValue());
	}

	/**
	 * Copies the collection into an ImmutableSet. Duplicates are dropped and first-seen order is
	 * kept, so [A, B, A] becomes [A, B]. Guava's copyOf throws NullPointerException for a null
	 * collection or a null element.
	 */
	@SuppressWarnings("unchecked")
	private static <T> ImmutableSet<T> asSet(final Property property) {
		final Collection<T> collection = (Collection<T>) property.getValue();
		return ImmutableSet.copyOf(collection);
	}

	/**
	 * Same as asSet, but it keeps both order and duplicates, so [A, B, A] stays as three entries.
	 */
	@SuppressWarnings("unchecked")
	private static <T> ImmutableList<T> asList(final Property property) {
		final Collection<T> collection = (Collection<T>) property.getValue();
		return ImmutableList.copyOf(collection);
	}

	@Override
	public @Nullable String getDefaultSiteTitle() {
		return asString(_defaultSiteTitle);
	}

	@Override
	public boolean isEmailEnabled() {
		return asBoolean(_emailEnabled);
	}

	/**
	 * Exposes the handle behind isImportPersonsEnabled for callers that need the Property rather
	 * than the boolean.
	 */
	@Override
	public Property getImportPersonsEnabledProperty() {
		return _importPersonsEnabled;
	}

	@Override
	public TimeZone getDefaultTimeZone() {
		// Falls back to GERMANY whenever the stored value is missing or unknown, so this never
		// returns null.
		return asEnum(_defaultTimeZone, TimeZone.GERMANY);
	}

	@Override
	public @Nullable String getRegisterEmailPattern() {
		return asString(_registerEmailPattern);
	}

	@Override
	public Pattern getRegisterEmailPatternRegEx() {
		// Builds a fresh Pattern on every call from the current wildcard text; nothing is cached
		// in this class.
		return RegExUtilServer.wildcardsListToRegEx(getRegisterEmailPattern());
	}

	@Override
	public @Nullable String getEmailPattern() {
		// Reads the same property as getRegisterEmailPattern, so both getters always return the
		// same text.
		return getRegisterEmailPattern();
	}

	@Override
	public Pattern getEmailPatternRegEx() {
		return RegExUtilServer.wildcardsListToRegEx(getEmailPattern());
	}

	@Override
	public boolean isImportPersonsEnabled() {
		return asBoolean(_importPersonsEnabled);
	}

	@Override
	public ImmutableSet<String> getImportDefaultStaticRoles() {
		return asSet(_importDefaultStaticRoles);
	}

	@Override
	public boolean isImportUserGroupsEnabled() {
		return asBoolean(_importUserGroupsEnabled);
	}

	@Override
	public Property getImportUserGroupsEnabled() {
		return _importUserGroupsEnabled;
	}

	@Override
	public String getImportQueueCronJobExpression() {
		// Uses the Property's own text form instead of asString, so no cast is applied to the
		// converted value here.
		return _importQueueCronJobExpression.getStringValue();
	}

	@Override
	public Property getImportQueueCronJobExpressionProperty() {
		return _importQueueCronJobExpression;
	}

	@Override
	public @Nullable String getFailedImportResultRecipient() {
		return asString(_failedImportResultRecipient);
	}

	@Override
	public boolean isAdditionalTermsAcceptanceRequired() {
		return asBoolean(_additionalTermsAcceptanceRequired);
	}

	@Override
	public boolean isActivationViaOptInEnabled() {
		return asBoolean(_activationViaOptInEnabled);
	}

	@Override
	public boolean isTermsAcceptanceRequired() {
		return asBoolean(_termsAcceptanceRequired);
	}

	@Override
	public boolean isClientLoggingEnable() {
		return asBoolean(_isClientLoggingEnable);
	}

	@Override
	public String defaultLanguage() {
		return _defaultLanguage.getStringValue();
	}

	@Override
	public String getFavIconUrl() {
		return _favIcon.getStringValue();
	}

	@Override
	public int getMigrationBatchSize() {
		// Subject to the int narrowing in asInt, since the property is defined with LongConverter.
		return asInt(_migrationBatchSize);
	}

	@Override
	public boolean isDeactivateNotImportedUsersEnabled() {
		return asBoolean(_deactivateNotImportedUsersEnabled);
	}

	@Override
	public int getDeactivateNotImportedUsersAfterDays() {
		return asInt(_deactivateNotImportedUsersAfterDays);
	}

	@Override
	public Property getDeactivateNotImportedUsersCronJobExpressionProperty() {
		return _deactivateNotImportedUsersCronJobExpression;
	}

	@Override
	public ImmutableList<String> getModificationRestrictedPersonFields() {
		return asList(_modificationRestrictedPersonFields);
	}

	@Override
	public ImmutableSet<String> getHiddenPersonFields() {
		return asSet(_hiddenPersonFields);
	}

	@Override
	public boolean isPasswordResetEnabled() {
		return asBoolean(_isPasswordResetEnabled);
	}

	@Override
	public List<String> getMailReceivingRolesWhenProfileBlockedList() {
		// Declared as List but returns an ImmutableList, so callers cannot modify the result.
		return asList(_mailReceivingRolesWhenProfileBlockedList);
	}

	@Override
	public Property getNewChatMessagesEmailSenderCronExpr() {
		// Only the handle is exposed; the scheduling code reads the expression from it.
		return _newChatMessagesEmailSenderCronExpr;
	}

	@Override
	public Property getCleanupChatsAfter() {
		return _cleanupChatsAfter;
	}

	@Override
	public Property getCleanupWikiAfter() {
		return _cleanupWikiAfter;
	}

	/**
	 * Resolves an enum setting in three steps and never throws: use the value as is, else parse
	 * its text form, else return the default.
	 */
	@SuppressWarnings("unchecked")
	private static <E extends Enum<E>> E asEnum(final Property property, final E defaultValue) {
		// getDeclaringClass is used instead of getClass because an enum constant with its own body
		// is a subclass, and getDeclaringClass still returns the enum type itself.
		final Class<E> enumClz = defaultValue.getDeclaringClass();
		final Object result = property.getValue();
		// An unset value returns the fallback before any type check is made.
		if (result == null) {
			return defaultValue;
		}
		// If the converter already produced an instance of the enum type, it is returned without
		// parsing.
		if (enumClz.isAssignableFrom(result.getClass())) {
			return (E) result;
		}
		// Otherwise the text is matched exactly and case-sensitively against constant names.
		// "GERMANY" resolves, while "germany" throws IllegalArgumentException and a null text
		// throws NullPointerException; both are caught and give the default.
		try {
			return Enum.valueOf(enumClz, property.getStringValue());
		} catch (final RuntimeException e) {
			return defaultValue;
		}
	}

	@Override
	public Iterable<String> getCSVExportColumns() {
		// Declared as Iterable but built with asList, so column order is preserved.
		return asList(_csvExportColumns);
	}

	@Override
	public ImmutableList<String> getConfiguredRegisterPersonFields() {
		return asList(_registerPersonFields);
	}

	@Override
	public boolean isBlockUserAfterRegistrationEnabled() {
		return asBoolean(_blockUserAfterRegistration);
	}

	@Override
	public boolean isDeviceLockRequired() {
		return asBoolean(_deviceLockRequired);
	}

	@Override
	public int getDataRetentionMinimumTime() {
		// The result is in minutes, read through asInt; the default of 129600 fits well within
		// int.
		return asInt(_dataRetentionMinimumTime);
	}

	@Override
	public Property getDataRetentionDeleteTaskCronExpr() {
		return _dataRetentionDeleteTaskCronExpr;
	}

	@Override
	public boolean sendPasswordResetCodeMailAfterRegistration() {
		return asBoolean(_sendPasswordResetCodeMailAfterRegistration);
	}

	@Override
	public Property driveUploadMaxFileSize() {
		return _driveUploadMaxFileSize;
	}

	@Override
	public Property driveUploadAllowedMimeTypes() {
		return _driveUploadAllowedMimeTypes;
	}

	@Override
	public Property getHistoryCompactorCron() {
		return _historyCompactorCron;
	}

	@Override
	public @Nullable String getNotificationMailCron() {
		// Returns the cast text, which may be null, while the Property getter below gives access
		// to the same value.
		return asString(_notificationMailCron);
	}

	@Override
	public Property getNotificationMailCronProperty() {
		return _notificationMailCron;
	}

	@Override
	public Property getAdaSSOConfigEnabled() {
		return _isAdaSSOConfigEnabled;
	}

	@Override
	public boolean isUserImpersonationEnabled() {
		return asBoolean(_isUserImpersonationEnabled);
	}

	@Override
	public Property getNewsDeletionDelay() {
		return _newsDeletionDelay;
	}

	@Override
	public Property getDriveDeletionDelay() {
		return _driveDeletionDelay;
	}

	/**
	 * Returns the Property handle, not a boolean, so callers read and convert the value
	 * themselves.
	 */
	@Override
	public Property isScimEnabled() {
		return _isScimEnabled;
	}

	@Override
	public Property getAiAssistantAllowedProperty() {
		return _aiAssistantAllowed;
	}

	@Override
	public boolean isAiAssistantAllowed() {
		// The default "true" means this reads true unless the value is changed, or missing, in
		// which case asBoolean gives false.
		return asBoolean(_aiAssistantAllowed);
	}

	@Override
	public Property getIsPublicApiMenuEnabled() {
		return _isPublicApiMenuEnabled;
	}

	/**
	 * Returns the Property handle, not a boolean; callers read the value from it.
	 */
	@Override
	public Property isAntivirusEnabled() {
		return _isAntivirusEnabled;
	}

	@Override
	public boolean isMobileEditWikiArticleEnabled() {
		// Read with asBoolean, so the default "false" and any missing value both disable editing.
		return asBoolean(_isMobileEditWikiArticleEnabled);
	}
}
