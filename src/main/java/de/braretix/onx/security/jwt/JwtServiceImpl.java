/*
 * Creates login tokens. It builds lifetime, subject and optional tenant claims and passes them to
 * the encrypted generator chosen by qualifier, turning generator and key errors into
 * JwtConfigurationException.
 */
package de.braretix.onx.security.jwt;

import de.braretix.jwtfilter.generator.JwtClaimsBuilder;
import de.braretix.jwtfilter.generator.JwtGenerator;
import de.braretix.jwtfilter.keys.JwtKeyLoadingException;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;

import org.jose4j.lang.JoseException;
import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class JwtServiceImpl implements JwtService {
    private final JwtGenerator _jwtGenerator;

    // jwt config in zookeeper manages the key-pair
    public JwtServiceImpl(@Qualifier(value = "encryptedJwtGenerator") final JwtGenerator jwtGenerator) {
        // The qualifier on this constructor selects the bean named encryptedJwtGenerator, which
        // EncryptedJwtConfiguration builds on its shared key cache.
        _jwtGenerator = jwtGenerator;
    }

    @Override
    public String createLoginJWT(final PersonId personId, final @Nullable TenantId tenantId, final int lifetime) {
        // The subject is the profile's global id, which SecurityUtils reads; lifetime is passed through unchanged.
        final JwtClaimsBuilder claimsBuilder = new JwtClaimsBuilder().withLifetime(lifetime)
                                                              .withSubject(personId.asProfileId().asString());
        // With no tenant the claim is left out entirely, so SecurityUtils.getTenantId later yields
        // empty for such a token.
        if (tenantId != null) {
            claimsBuilder.withCustomClaim(TENANT_ID_KEY, tenantId.asString());
        }

        try {
            return _jwtGenerator.generateJWT(claimsBuilder);
        } catch (final JoseException | JwtKeyLoadingException e) {
            // Both checked library failures are wrapped in the exception the interface method
            // declares, so callers see only that one type.
            throw new JwtConfigurationException(e);
        }
    }
}
