package de.braretix.onx.security.jwt;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;

import org.jspecify.annotations.Nullable;

/** A service to create JSON web tokens to authorize a user session. */
public interface JwtService {
    /** The key under which the tenant Id is stored in the JWT. */
    String TENANT_ID_KEY = "tenantId";

    /**
     * Creates an encrypted JWT for the given person id.
     *
     * @param personId The person id
     * @param tenantId The tenant id
     * @param lifetime The lifetime of the JWT
     * @return the JWT
     * @throws JwtConfigurationException in case the encryption key can not be loaded
     */
    String createLoginJWT(PersonId personId, @Nullable TenantId tenantId, int lifetime) throws JwtConfigurationException;
}
