/*
 * The contract for listing languages with names localized for a locale id, and for the set of
 * available language codes.
 */
package com.ellebex.toro.common.business;

import com.ellebex.toro.common.shared.model.Language;
import com.google.common.collect.ImmutableSet;

import java.util.List;

public interface LanguageService {
    public List<Language> getAvailableLanguages(String localeId);
    public List<Language> getAllLanguages(String localeId);
    public ImmutableSet<String> getAvailableLanguageCode();
}
