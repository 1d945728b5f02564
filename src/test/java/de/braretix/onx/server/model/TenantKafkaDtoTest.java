/*
 * Checks the JSON that TenantKafkaDto writes for the tenant topic: how ids, enum keys and a
 * missing logo appear.
 */
package de.braretix.onx.server.model;

import static org.assertj.core.api.Assertions.assertThat;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.permission.client.model.CoreApp;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class TenantKafkaDtoTest {

    @Test
    void topicJsonWritesIdsAsStringsAndLeavesOutANullLogo() {
        final String uuid = "6f1c2a3e-0d4b-4c5a-9e8f-112233445566";
        // The logo id is set to null explicitly, so the assertion below shows that a null field is
        // left out rather than written as null.
        final String json = new TenantKafkaDto.Builder()
                .setTenantId(new TenantId(UUID.fromString(uuid)))
                .setName("Acme")
                .setGlobalHighlightColor("#ff0000")
                .setLogoId(null)
                .setManagers(List.of(new ProfileId(7)))
                .setAppColors(Map.of(CoreApp.NEWS, "#00ff00"))
                .setHasManualPermissions(Map.of(CoreApp.WIKI, true))
                .build()
                .toTopicJson();
        // The whole map must match, so no logoId key exists. Ids are written as type-prefixed
        // strings such as TENANT followed by the UUID, or PROFILE,7, and enum map keys are written
        // as their names.
        assertThat(new JSONObject(json).toMap()).isEqualTo(Map.of(
                "id", "TENANT," + uuid,
                "name", "Acme",
                "globalHighlightColor", "#ff0000",
                "managers", List.of("PROFILE,7"),
                "appColors", Map.of("NEWS", "#00ff00"),
                "hasManualPermissions", Map.of("WIKI", true)));
    }
}
