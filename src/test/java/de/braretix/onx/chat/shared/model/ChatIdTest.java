/*
 * Checks ChatId parsing: the trimmed form with a CHAT prefix parses, fromString takes a bare UUID,
 * and parseOrThrow and parseNonnull reject a missing prefix or a non-UUID after it with
 * IdParseException.
 */
package de.braretix.onx.chat.shared.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.braretix.onx.container.shared.model.IdParseException;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ChatIdTest {

    @Test
    void parsesWithAndWithoutPrefix() {
        final UUID uuid = UUID.randomUUID();
        final ChatId chatId = new ChatId(uuid);
        assertThat(ChatId.parseOrThrow(" CHAT," + uuid + " ")).isEqualTo(chatId);
        assertThat(ChatId.fromString(uuid.toString())).isEqualTo(chatId);
        // parseOrThrow needs the prefix, so it refuses a bare UUID that fromString accepts.
        assertThatThrownBy(() -> ChatId.parseOrThrow(uuid.toString())).isInstanceOf(IdParseException.class);
        assertThatThrownBy(() -> ChatId.parseNonnull("CHAT,x")).isInstanceOf(IdParseException.class);
    }
}
