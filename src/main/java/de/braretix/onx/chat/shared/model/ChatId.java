/*
 * Builds chat identifiers from text of the form "CHAT," followed by a UUID and keeps the UUID in
 * the inherited base id. parseOrThrow is the strict parser that Jackson also uses, and
 * parseNonnull delegates to it.
 */
package de.braretix.onx.chat.shared.model;

import com.fasterxml.jackson.annotation.JsonCreator;

import de.braretix.onx.container.shared.model.AbstractUUIDBasedId;
import de.braretix.onx.container.shared.model.IdParseException;

import java.util.UUID;

public class ChatId extends AbstractUUIDBasedId {

    private static final String CHAT_TYPE_PREFIX = "CHAT,";
    private static final long serialVersionUID = 1L;

    public ChatId(final UUID id) {
        super(id);
    }

    public static ChatId parseNonnull(final String string) throws IdParseException {
        return parseOrThrow(string);
    }

    @JsonCreator
    public static ChatId parseOrThrow(final String s) {
        // Surrounding whitespace is trimmed before the prefix check, so " CHAT,<uuid> " is
        // accepted.
        final String string = s.trim();
        if (!string.startsWith(CHAT_TYPE_PREFIX)) {
            throw new IdParseException(String.format("Input '%s' has wrong format. Must be of format '%sUUID'", s, CHAT_TYPE_PREFIX));
        }
        try {
            return new ChatId(UUID.fromString(string.substring(CHAT_TYPE_PREFIX.length())));
        } catch (final IllegalArgumentException ex) {
            // UUID.fromString signals a malformed remainder with IllegalArgumentException, which
            // is rewrapped here so callers see only IdParseException.
            throw new IdParseException(ex);
        }
    }

    public static ChatId fromString(String s) {
        // Removes every occurrence of the prefix, not only a leading one. Bad UUID text surfaces
        // as IllegalArgumentException.
        String uuid = s.replace(CHAT_TYPE_PREFIX, "").strip();
        return new ChatId(UUID.fromString(uuid));
    }
}
