package de.braretix.onx.common.shared.i18n;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n.DynamicI18nDictionaryName;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyConstants;
import de.braretix.propeye.property.Properties.DefaultValue;
import de.braretix.propeye.property.Properties.KeyPrefix;

/**
 * Basic texts of the platform; successor of the toro BasicConstants (dictionary "BasicConstantsOld").
 */
@KeyPrefix("Basic/Constants/")
@DynamicI18nDictionaryName("BasicConstants")
public interface BasicConstants extends DynamicPropertyConstants {

    @DefaultValue("If the page does not load, reload it or clear your browser cache.")
    String htmlLoadingTextHint();

    @DefaultValue("Hide")
    String hide();

    @DefaultValue("Deleted user")
    String deletedUser();

    /**
     * Shown instead of the name of something the reader may not see.
     */
    @DefaultValue("Hidden")
    String secretItem();

    @DefaultValue("Terms of use")
    String legalAgreementHeader();

    @DefaultValue("Please read and accept the terms of use.")
    String legalAgreementText();
}
