/*
 * Checks how UserGroup and its id types are written to and read from JSON, and how TenantId and
 * UserGroupId parse strings.
 */
package de.braretix.onx.usergroup.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.ValueInstantiationException;

import de.braretix.onx.container.shared.model.TenantId;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class UserGroupTest {

    private static final UUID GROUP = UUID.fromString("7c1f1a52-1d5e-4a7c-9f43-0d6c2f9b8e11");
    private static final UUID TENANT = UUID.fromString("0b8e7d1c-3f2a-4e6b-8a9d-5c4b3a2f1e00");

    @Test
    void jsonRoundTripKeepsIds() throws Exception {
        final ObjectMapper mapper = new ObjectMapper();
        final String json = mapper.writeValueAsString(
            new UserGroup(new UserGroupId(GROUP), "Team", new TenantId(TENANT), true));
        // Each id is written as its type prefix, a comma and the UUID.
        assertThat(json).contains("\"groupId\":\"USER_GROUP," + GROUP + "\"", "\"tenantId\":\"TENANT," + TENANT + "\"");

        final UserGroup read = mapper.readValue(json, UserGroup.class);
        assertThat(read.getGroupId()).isEqualTo(new UserGroupId(GROUP));
        assertThat(read.getTenantId()).isEqualTo(new TenantId(TENANT));

        // Without the prefix the tenant id cannot be built, and Jackson wraps that failure in a
        // ValueInstantiationException.
        assertThatThrownBy(() -> mapper.readValue(json.replace("TENANT,", ""), UserGroup.class))
            .isInstanceOf(ValueInstantiationException.class);
    }

    @Test
    void parsesLenientlyAndStrictly() {
        // parse expects the prefixed form. It returns an empty result for a bad UUID, a bare UUID
        // or null instead of throwing.
        assertThat(TenantId.parse(new TenantId(TENANT).asString())).contains(new TenantId(TENANT));
        assertThat(TenantId.parse("TENANT,nouuid")).isEmpty();
        assertThat(TenantId.parse(TENANT.toString())).isEmpty();
        assertThat(UserGroupId.parse(null)).isEmpty();
        assertThat(UserGroupId.parse("USER_GROUP,x")).isEmpty();
        // fromString accepts a bare UUID and throws IllegalArgumentException when the input is
        // bad.
        assertThat(UserGroupId.fromString(GROUP.toString())).isEqualTo(new UserGroupId(GROUP));
        assertThatThrownBy(() -> UserGroupId.fromString("USER_GROUP,x")).isInstanceOf(IllegalArgumentException.class);
    }
}
