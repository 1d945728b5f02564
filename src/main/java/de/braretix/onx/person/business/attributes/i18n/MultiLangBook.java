package de.braretix.onx.person.business.attributes.i18n;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;

import org.jspecify.annotations.Nullable;

/**
 * Terms and their texts in several languages.
 */
public final class MultiLangBook {

    private final ImmutableSet<String> _terms;
    private final ImmutableTable<String, Language, String> _texts;

    /**
     * @param terms all terms, also those without any text
     * @param texts term, language, text
     */
    public MultiLangBook(final ImmutableSet<String> terms, final ImmutableTable<String, Language, String> texts) {
        _terms = terms;
        _texts = texts;
    }

    public ImmutableSet<String> getAllTerms() {
        return _terms;
    }

    /**
     * The texts of one term; a term without texts has none in every language.
     */
    public I18n getI18n(final String term) {
        return new I18n(_texts.row(term));
    }

    /**
     * The texts of one term by language.
     */
    public static final class I18n {
        private final ImmutableMap<Language, String> _texts;

        private I18n(final ImmutableMap<Language, String> texts) {
            _texts = texts;
        }

        public @Nullable String getFor(final Language language) {
            return _texts.get(language);
        }
    }
}
