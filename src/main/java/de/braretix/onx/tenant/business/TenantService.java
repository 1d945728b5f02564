package de.braretix.onx.tenant.business;

import de.braretix.onx.container.shared.model.TenantId;

import java.util.Optional;

public interface TenantService {

    /**
     * The tenant if there is exactly one, empty if there is none or more than one.
     */
    Optional<TenantId> getOnlyTenant();

    /**
     * Whether the table tenant has the tenant.
     */
    boolean exists(TenantId tenantId);
}
