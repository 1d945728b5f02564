/*
 * Checks how ActiveCommand and BlockedCommand turn one imported value into a person's active or
 * blocked flag under different parameter maps. The apply helper runs a command on a fresh
 * CSVPersonImportModel, using a parameter accessor backed by the map, and returns the model for
 * the assertion. The cases cover the empty map, where the value is read as a boolean; the
 * value-matching parameters; a missing value; and the inactive.bit mask.
 */
package de.braretix.onx.migration.business.mapper.commands;

import static org.assertj.core.api.Assertions.assertThat;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.person.model.DBPerson;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.junit.jupiter.api.Test;

class ActiveBlockedCommandTest {

    @Test
    void activeIsReadByTheFirstParameterSetOrAsBoolean() {
        // With no parameters, "TRUE" counts as true but "yes" does not, as in a case-insensitive
        // boolean parse.
        assertThat(apply(new ActiveCommand(), Map.of(), "TRUE").getPerson().isActive()).isTrue();
        assertThat(apply(new ActiveCommand(), Map.of(), "yes").getPerson().isActive()).isFalse();
        // Both parameters are "A" and the value has spaces around it; the expected true shows that
        // the value is trimmed and that the active match is checked first.
        assertThat(apply(new ActiveCommand(), Map.of("active", "A", "inactive", "A"), " A ").isActive()).isTrue();
        assertThat(apply(new ActiveCommand(), Map.of("active", "A"), null).isActive()).isFalse();
        // With only "inactive" given, a matching value means inactive, while a missing value
        // leaves the person active.
        assertThat(apply(new ActiveCommand(), Map.of("inactive", "left"), "left").isActive()).isFalse();
        assertThat(apply(new ActiveCommand(), Map.of("inactive", "left"), null).isActive()).isTrue();
        // 514 is 0x202, so the 0x2 bit is set and the person is inactive; 512 is 0x200, the bit is
        // clear and the person is active; a non-numeric value gives inactive.
        assertThat(apply(new ActiveCommand(), Map.of("inactive.bit", "0x2"), "514").isActive()).isFalse();
        assertThat(apply(new ActiveCommand(), Map.of("inactive.bit", "0x2"), "512").isActive()).isTrue();
        assertThat(apply(new ActiveCommand(), Map.of("inactive.bit", "0x2"), "n/a").isActive()).isFalse();
    }

    @Test
    void blockedTakesTheInactiveBitAsBlocked() {
        assertThat(apply(new BlockedCommand(), Map.of(), "true").getPerson().isBlocked()).isTrue();
        assertThat(apply(new BlockedCommand(), Map.of("blocked", "x"), "x").isBlocked()).isTrue();
        // With only "unblocked" given, a matching value means not blocked, and a missing value
        // means blocked.
        assertThat(apply(new BlockedCommand(), Map.of("unblocked", "ok"), "ok").isBlocked()).isFalse();
        assertThat(apply(new BlockedCommand(), Map.of("unblocked", "ok"), null).isBlocked()).isTrue();
        // A set inactive bit means blocked: with mask 2, 6 (binary 110) has the bit set and 5
        // (binary 101) does not.
        assertThat(apply(new BlockedCommand(), Map.of("inactive.bit", "2"), "6").isBlocked()).isTrue();
        assertThat(apply(new BlockedCommand(), Map.of("inactive.bit", "2"), "5").isBlocked()).isFalse();
    }

    /**
     * A null value is passed as an empty list, which is how a missing value reaches the command;
     * synchronize answers true for every call.
     */
    private static CSVPersonImportModel apply(final SetCommand<? super CSVPersonImportModel> command,
            final Map<String, String> parameters, final @Nullable String value) {
        final CSVPersonImportModel model = new CSVPersonImportModel(new DBPerson(), "x", new TenantId(UUID.randomUUID()));
        command.set(model, value == null ? List.of() : List.of(value), new SetCommand.ParameterAccessor() {

            @Override
            public @Nullable String getParameter(final String name) {
                return parameters.get(name);
            }

            @Override
            public boolean synchronize() {
                return true;
            }
        });
        return model;
    }
}
