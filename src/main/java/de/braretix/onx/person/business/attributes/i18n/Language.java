package de.braretix.onx.person.business.attributes.i18n;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.Locale;

import org.jspecify.annotations.Nullable;

/**
 * A language by its ISO 639 code, e.g. "de". Its string form is the code.
 */
public final class Language implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final ImmutableSet<String> CODES = ImmutableSet.copyOf(Locale.getISOLanguages());

    /**
     * The language of a code in any case; null for null or for anything that is no ISO 639 code
     * (a regional form such as "de-AT" included).
     */
    public static final Function<String, Language> FROM_STRING = new Function<String, Language>() {
        @Override
        public @Nullable Language apply(final @Nullable String input) {
            if (input == null) {
                return null;
            }
            final String code = input.trim().toLowerCase(Locale.ROOT);
            return CODES.contains(code) ? new Language(code) : null;
        }
    };

    private final String _code;

    private Language(final String code) {
        _code = code;
    }

    @Override
    public boolean equals(final @Nullable Object obj) {
        return this == obj || obj instanceof Language && _code.equals(((Language) obj)._code);
    }

    @Override
    public int hashCode() {
        return _code.hashCode();
    }

    @Override
    public String toString() {
        return _code;
    }
}
