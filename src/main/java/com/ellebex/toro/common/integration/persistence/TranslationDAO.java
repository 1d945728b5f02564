/*
 * Looks up the translation of a text, where the language code may be null.
 */
package com.ellebex.toro.common.integration.persistence;

import javax.annotation.Nullable;

public interface TranslationDAO {
	String getTranslation(String original, @Nullable String languageCode);

}
