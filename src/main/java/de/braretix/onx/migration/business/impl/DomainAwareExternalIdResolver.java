/*
 * Turns an imported external id into an identifier string that also carries a domain. It uses the
 * configured column name and the domain from DomainResolver. Both properties must be set before
 * use, which afterPropertiesSet checks at bean start-up.
 */
package de.braretix.onx.migration.business.impl;

import de.braretix.onx.migration.shared.server.model.LDAPPersonIdentifier;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * An {@link ExternalIdResolver} which generates not only the imported csv external id, but the imported csv external id plus the domain.
 * <ul>
 * <li><code>CSV_EXTERNAL_ID -> CSV_EXTERNAL_ID | DOMAIN</code></li>
 * </ul>
 */
class DomainAwareExternalIdResolver implements ExternalIdResolver, InitializingBean {
    private DomainResolver _domainResolver;

    private String _externalIdColName;

    public void setExternalIdColName(final String externalIdColName) {
        _externalIdColName = externalIdColName;
    }

    public void setDomainResolver(final DomainResolver domainResolver) {
        _domainResolver = domainResolver;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(_externalIdColName, "Property 'externalIdColName' is required.");
        Assert.notNull(_domainResolver, "Property 'domainResolver' is required.");
    }

    @Override
    @Nullable
    public String resolveExternalId(@Nullable final String csvExternalId) {
        // A null id yields null without consulting the domain resolver.
        if (csvExternalId == null) {
            return null;
        }
        // With a default domain configured, DomainResolver returns it; otherwise the domain is the
        // id string itself, so "jdoe" is paired with domain "jdoe".
        return LDAPPersonIdentifier.fromName(_externalIdColName, csvExternalId, _domainResolver.getDomain(csvExternalId)).toExternalIdString();
    }

}
