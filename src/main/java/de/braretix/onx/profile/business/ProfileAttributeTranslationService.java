package de.braretix.onx.profile.business;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSetMultimap;

/**
 * The texts of profile attribute keys (sections, attributes and their values) per locale, from the
 * i18next namespaces "profile-custom" and "profile-attributes-default".
 */
public interface ProfileAttributeTranslationService {

    /**
     * Each key with its distinct texts over all locales.
     */
    ImmutableSetMultimap<String, String> getAllProfileAttributeTranslations();

    /**
     * Key to text in the given locale.
     */
    ImmutableMap<String, String> getProfileAttributeTranslations(String locale);

    /**
     * The texts are loaded again.
     */
    void flushCache();
}
