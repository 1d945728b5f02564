/*
 * Supplies the login screen texts: form labels, buttons and the title and description pairs shown
 * when a login fails. It extends the messages marker so that unknownUserDescription can insert the
 * rejected user id into {0}; every other method takes no arguments.
 */
package com.ellebex.toro.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyMessages;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

/**
 * Constants for messages and labels regarding login and signup.
 */
@KeyPrefix("Login/Constants/")
@DynamicI18nDictionaryName("LoginConstants")
public interface LoginConstants extends DynamicPropertyMessages {
	@DefaultValue("Login")
	String loginHeader();

	@DefaultValue("E-Mail-Address or user name")
	String userNamePlaceholder();

	@DefaultValue("Password")
	String passwordPlaceholder();

	@DefaultValue("Login failed. Check your input and try again.")
	String genericError();

	@DefaultValue("Sign up")
	String registerLink();

	@DefaultValue("login")
	String loginButton();

	@DefaultValue("Keep me logged in")
	String rememberMe();

	@DefaultValue("Whoops! User not found")
	String unknownUserTitle();

	/**
	 * The headerUserId argument fills {0} unchanged inside the sentence.
	 */
	@DefaultValue("Your user by id {0} was not imported to JUST. Please contact your system administrator.")
	String unknownUserDescription(String headerUserId);

	@DefaultValue("Login failed. Please contact your system administrator.")
	String otherLoginErrorDescription();

	@DefaultValue("To internal login")
	String toInternalLoginAfterFailedExternalLogin();
	
	/**
	 * Failure cases come as title and description pairs: unknown, blocked, inactive and other
	 * users.
	 */
	@DefaultValue("Whoops! Login failed")
	String otherLoginErrorTitle();

	@DefaultValue("Your profile is blocked. Please contact your system administrator.")
	String blockedUserDescription();

	@DefaultValue("Profile is blocked")
	String blockedUserTitle();

	@DefaultValue("Your profile is inactive. Please contact your system administrator.")
	String inactivateUserDescription();

	@DefaultValue("Profile is inactive")
	String inactivateUserTitle();
}
