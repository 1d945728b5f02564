/*
 * Declares the read-only contract for application-wide settings, merging the migration, favicon
 * and file setting contracts into one type. Some getters return plain values such as flags,
 * strings, Guava immutable collections or a time zone. Others return a Property object rather than
 * its value. Getters marked @Nullable may return null, so callers must handle an absent value.
 */
package com.ellebex.toro.admin.shared.server.superoperty;

import com.ellebex.superoperty.Property;
import com.ellebex.toro.admin.shared.server.superoperty.migration.MigrationSettings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.model.TimeZone;

import java.util.List;
import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;

public interface Settings extends MigrationSettings, FavIconSettings, FileSettings {
	public static final String BASEPATH = "Settings";
	public static final int MAX_IMAGE_DIMENSIONS = 12000;

	boolean isEmailEnabled();

	TimeZone getDefaultTimeZone();

	@Nullable
	String getRegisterEmailPattern();

	@Nullable
	String getEmailPattern();

	Pattern getRegisterEmailPatternRegEx();

	Pattern getEmailPatternRegEx();

	@Nullable
	String getDefaultSiteTitle();

	boolean isAdditionalTermsAcceptanceRequired();

	boolean isActivationViaOptInEnabled();

	boolean isClientLoggingEnable();

	String defaultLanguage();

	Property getImportPersonsEnabledProperty();

	boolean isTermsAcceptanceRequired();

	/**
	 * Guava immutable collections reject modification, so callers must copy before changing them.
	 */
	ImmutableList<String> getModificationRestrictedPersonFields();

	ImmutableSet<String> getHiddenPersonFields();

	boolean isPasswordResetEnabled();

	Property getNewChatMessagesEmailSenderCronExpr();

	Property getCleanupChatsAfter();

	Property getCleanupWikiAfter();

	List<String> getMailReceivingRolesWhenProfileBlockedList();

	Iterable<String> getCSVExportColumns();

	ImmutableList<String> getConfiguredRegisterPersonFields();

	boolean isBlockUserAfterRegistrationEnabled();

	boolean isDeviceLockRequired();

	int getDataRetentionMinimumTime();

	Property getDataRetentionDeleteTaskCronExpr();

	Property getImportUserGroupsEnabled();

	@Nullable
	String getFailedImportResultRecipient();

	boolean sendPasswordResetCodeMailAfterRegistration();

	Property getHistoryCompactorCron();


	@Nullable
	String getNotificationMailCron();

	/**
	 * getNotificationMailCron offers a nullable String, while this getter returns a Property.
	 */
	Property getNotificationMailCronProperty();

	Property driveUploadMaxFileSize();

	Property driveUploadAllowedMimeTypes();

	Property getAdaSSOConfigEnabled();
	
	boolean isUserImpersonationEnabled();

	Property getNewsDeletionDelay();

	Property getDriveDeletionDelay();

	/**
	 * Despite the "is" prefix, this returns a Property rather than a boolean, as does
	 * isAntivirusEnabled.
	 */
	Property isScimEnabled();

	/**
	 * isAiAssistantAllowed gives the boolean form.
	 */
	Property getAiAssistantAllowedProperty();

	boolean isAiAssistantAllowed();

	Property getIsPublicApiMenuEnabled();

	Property isAntivirusEnabled();

	boolean isMobileEditWikiArticleEnabled();

}
