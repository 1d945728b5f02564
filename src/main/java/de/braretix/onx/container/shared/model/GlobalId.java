package de.braretix.onx.container.shared.model;

import de.braretix.onx.common.shared.model.LongId;
import de.braretix.onx.common.shared.model.ProfileId;

import org.jspecify.annotations.Nullable;

/**
 * Long-based item id. Its string form is "TYPE,id", for example "PROFILE,123".
 */
public abstract class GlobalId extends LongId implements ItemId {

    private static final long serialVersionUID = 1L;

    public GlobalId(final long id) {
        super(id);
    }

    @Override
    public abstract ItemType getType();

    public abstract <T> T accept(ItemIdVisitor<T> v);

    @Override
    public String asString() {
        return getType().name() + "," + getId();
    }

    @Override
    public String getSqlString() {
        return asString();
    }

    @Override
    public String toString() {
        return asString();
    }

    /**
     * Null or blank gives null. Surrounding whitespace is ignored. Anything but "PROFILE,<number>"
     * throws IdParseException, as ProfileId is the only GlobalId.
     */
    public static @Nullable GlobalId parse(final @Nullable String string) {
        if (string == null || string.isBlank()) {
            return null;
        }
        final String trimmed = string.trim();
        if (!trimmed.startsWith(ProfileId.PROFILE_PREFIX)) {
            throw new IdParseException(String.format("Input '%s' has wrong format. Must be of format '%s<number>'",
                string, ProfileId.PROFILE_PREFIX));
        }
        return new ProfileId(parseLong(trimmed.substring(ProfileId.PROFILE_PREFIX.length())));
    }

    /**
     * The number of a global id ("PROFILE,123") or a bare number ("123", the form LongId prints).
     * Null or blank gives null; anything else throws IdParseException.
     */
    public static @Nullable Long parseId(final @Nullable String string) {
        if (string == null || string.isBlank()) {
            return null;
        }
        if (string.contains(",")) {
            return parse(string).getId();
        }
        return parseLong(string.trim());
    }

    private static long parseLong(final String number) {
        try {
            return Long.parseLong(number);
        } catch (final NumberFormatException e) {
            throw new IdParseException(e);
        }
    }
}
