/*
 * Declares the footer page titles as an interface of string accessors, one per page, each holding
 * its English text in a @DefaultValue annotation. The type carries a key prefix and a dictionary
 * name and extends DynamicPropertyConstants. No implementation is written here.
 */
package com.ellebex.toro.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyConstants;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

/**
 * Titles of the footer pages.
 */
@KeyPrefix("Footerpages/Constants/")
@DynamicI18nDictionaryName("FooterpagesConstants")
public interface FooterpagesConstants extends DynamicPropertyConstants {

	@DefaultValue("Terms of use")
	String agb();

	@DefaultValue("Privacy")
	String datenschutz();

	@DefaultValue("Imprint")
	String impressum();

	@DefaultValue("Help")
	String hilfe();

	@DefaultValue("Press")
	String presse();

	@DefaultValue("About Acme")
	String uebertoro();

	@DefaultValue("Articles of association")
	String articlesOfAssociation();
}
