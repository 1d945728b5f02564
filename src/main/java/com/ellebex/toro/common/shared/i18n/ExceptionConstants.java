/*
 * Supplies parameterless error and warning texts for failures reported to users, such as login
 * errors, duplicate accounts, missing acceptance of terms, and empty or oversized input. Defaults
 * come from @DefaultValue, grouped under the exception key prefix and dictionary name.
 */
package com.ellebex.toro.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyConstants;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

@KeyPrefix("Exception/Constants/")
@DynamicI18nDictionaryName("ExceptionConstants")
public interface ExceptionConstants extends DynamicPropertyConstants {

	@DefaultValue("The server reported an error.")
	String serviceException();

	/**
	 * Two wordings for failed logins: one names only the password, the other avoids saying which
	 * of username or password was wrong.
	 */
	@DefaultValue("Wrong password. Try again!")
	String wrongPasswordSupplied();

	@DefaultValue("Username or password wrong.")
	String badPasswordOrUsername();

	@DefaultValue("This email address already exists.")
	String duplicateEmail();

	@DefaultValue("The account already exists.")
	String accountAlreadyExists();

	@DefaultValue("The homepage URL is invalid.")
	String invalidHomepageUrl();
	
	@DefaultValue("Loading code not possible.")
	String runAsyncOnUnavailable();

	/**
	 * The default tells users to clear their browser cache with Ctrl and F5; the \" escapes put
	 * literal double quotes around the key names.
	 */
	@DefaultValue("IMPORTANT: To make this site work correctly you need to empty your browser cache. Please press \"Ctrl\" and \"F5\" on your keyboard simultaneously.")
	String incompatibleRemoteService();

	@DefaultValue("The object you're trying to access doesn't exist (anymore).")
	String objectDoesntExist();

	@DefaultValue("You need to accept the terms and conditions.")
	String termsAcceptanceRequired();

	@DefaultValue("You need to accept the additional terms and conditions.")
	String additionalTermsAcceptanceRequired();

	/**
	 * Ends with a colon because it introduces a list of elements; stillAdminInEntitiesHint()
	 * carries the follow-up instruction.
	 */
	@DefaultValue("You are still administrator in the following elements:")
	String stillAdminInEntites();

	@DefaultValue("Delete these element first or assign a new administrator to them.")
	String stillAdminInEntitiesHint();

	@DefaultValue("You entered an empty value")
    String valueEmpty();

	@DefaultValue("You entered a too large value")
    String valueTooLarge();
}
