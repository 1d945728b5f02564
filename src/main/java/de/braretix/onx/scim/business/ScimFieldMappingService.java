package de.braretix.onx.scim.business;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.scim.model.ScimFieldMapping;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public interface ScimFieldMappingService {

    /**
     * The tenant's current field mapping, null if the tenant has none.
     */
    @Nullable
    ScimFieldMapping getFieldMapping(TenantId tenantId);

    /**
     * Replaces the values of the named profile attributes by the imported ones (attribute name ->
     * values); the profile's other attributes keep their values.
     */
    void saveUpdatedProfileAttributes(Map<String, List<String>> attributes, ProfileId profileId);
}
