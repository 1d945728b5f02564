/*
 * Immutable settings for an import, pairing a tenant id with a flag for tenant-dependent imports;
 * the one-argument constructor leaves that flag false.
 */
package de.braretix.onx.migration.business.model;

import de.braretix.onx.container.shared.model.TenantId;

public class ImportSettings {


    private final TenantId _tenantId;

    private final boolean _tenantDependentImport;


    public ImportSettings(TenantId tenantId) {
        this(tenantId, false);
    }

    public ImportSettings(TenantId tenantId, boolean tenantDependentImport) {
        _tenantId = tenantId;
        _tenantDependentImport = tenantDependentImport;
    }

    public TenantId getTenantId() {
        return _tenantId;
    }

    public boolean isTenantDependentImport() {
        return _tenantDependentImport;
    }

    @Override
    public String toString() {
        // The boolean is printed in quotes, as in _tenantDependentImport='true'.
        return "ImportSettings{" +
                "_tenantId=" + _tenantId +
                ", _tenantDependentImport='" + _tenantDependentImport + '\'' +
                '}';
    }
}
