/*
 * Supplies error texts that take arguments, each inserted into the numbered placeholders of its
 * @DefaultValue pattern under the exception messages key prefix and dictionary name.
 */
package com.ellebex.toro.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyMessages;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

@KeyPrefix("Exception/Messages/")
@DynamicI18nDictionaryName("ExceptionMessages")
public interface ExceptionMessages extends DynamicPropertyMessages {

	/**
	 * Takes the rejected address and an example domain; illegalEmailShort() below drops the
	 * rejected address.
	 */
	@DefaultValue("The email {0} can not be used. Only emails like {1} are allowed.")
	String illegalEmail(String email, String exampleDomain);

	@DefaultValue("Only emails like {0} are allowed.")
	String illegalEmailShort(String exampleDomain);

	@DefaultValue("{0} is mandatory.")
	String isMandatory(String translatablePath);

	@DefaultValue("{0} is invalid.")
	String isInvalid(String fullName);

	@DefaultValue("You are not allowed to save this {0}")
	String yourAreNotAllowedToSaveThis(String object);
	
	/**
	 * maxLength is a String, so it is inserted exactly as passed, with no number formatting, e.g.
	 * ("Title", "80") gives "Title is exceeding the length of 80 characters".
	 */
	@DefaultValue("{0} is exceeding the length of {1} characters")
	String exceedingLength(String translatablePath, String maxLength);

	@DefaultValue("{0} is empty.")
	String isEmpty(String translatablePath);

	@DefaultValue("Unable to load person {0}.")
	String unableToLoadPerson(String person);
	
}
