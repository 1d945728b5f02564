package de.braretix.onx.scim.model;

import de.braretix.onx.container.shared.model.TenantId;

/**
 * The field mapping of a tenant's SCIM import. Imported attributes name the version of the mapping
 * they were mapped with.
 */
public class ScimFieldMapping {

    private final TenantId _tenantId;

    private final int _version;

    public ScimFieldMapping(final TenantId tenantId, final int version) {
        _tenantId = tenantId;
        _version = version;
    }

    public TenantId getTenantId() {
        return _tenantId;
    }

    public int getVersion() {
        return _version;
    }
}
