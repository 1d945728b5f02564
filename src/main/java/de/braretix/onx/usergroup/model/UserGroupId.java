/*
 * Identifies a user group by a UUID written as the prefix USER_GROUP, followed by the UUID.
 * toString produces that form and is the Jackson value, while parseOrThrow reads it back as the
 * Jackson creator, so an id round-trips through JSON unchanged. parse wraps parseOrThrow for null
 * or invalid input, and fromString also accepts a bare UUID.
 */
package de.braretix.onx.usergroup.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import de.braretix.onx.common.shared.model.TenantManagerId;
import de.braretix.onx.container.shared.model.AbstractUUIDBasedId;
import de.braretix.onx.container.shared.model.IdParseException;

import java.util.Optional;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * ID for a user group.
 */
public class UserGroupId extends AbstractUUIDBasedId implements TenantManagerId {

    public static final String USER_GROUP_TYPE = "USER_GROUP";

    public static final String USER_GROUP_TYPE_SEPARATOR = ",";

    public static final String USER_GROUP_PREFIX= USER_GROUP_TYPE + USER_GROUP_TYPE_SEPARATOR;

    public UserGroupId(final UUID uuid) {
        super(uuid);
    }

    /**
     * Returns empty for null and for any text parseOrThrow rejects, instead of throwing.
     */
    public static Optional<UserGroupId> parse(@Nullable final String s) {
        if (s == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(parseOrThrow(s));
        } catch (final IdParseException e) {
            return Optional.empty();
        }
    }

    @JsonCreator
    public static UserGroupId parseOrThrow(final String s) {
        // Surrounding whitespace is ignored, but the prefix must open the trimmed text exactly,
        // case included.
        String trimmed = s.trim();

        if (!trimmed.startsWith(USER_GROUP_PREFIX)) {
            throw new IdParseException(String.format("Input '%s' has wrong format. Must be of format '%sUUID'", s, USER_GROUP_PREFIX));
        }
        try {
            return new UserGroupId(UUID.fromString(trimmed.substring(USER_GROUP_PREFIX.length())));
        } catch (final IllegalArgumentException e) {
            throw new IdParseException(e);
        }
    }

    public static UserGroupId fromString(final String s) {
        // Every occurrence of the prefix is removed, so both the prefixed form and a bare UUID
        // parse; a bad UUID throws IllegalArgumentException here, not IdParseException.
        String normalizedId = s.replace(USER_GROUP_PREFIX, "").strip();

        return new UserGroupId(UUID.fromString(normalizedId));
    }

    public static UserGroupId random() {
        return new UserGroupId(UUID.randomUUID());
    }

    @JsonValue
    @Override
    public String toString() {
        return USER_GROUP_PREFIX + getId();
    }

}
