/*
 * Represents one person read from LDAP, keeping its attributes and distinguished name next to the
 * base-class data. The external id passed to the base class is the username joined with the domain
 * name by LDAPPersonIdentifier. The bare username is kept separately and also serves as the
 * fallback external id.
 */
package de.braretix.onx.migration.shared.server.model;

import com.google.common.base.MoreObjects;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.impl.DomainResolver;
import de.braretix.onx.person.model.DBPerson;

import javax.naming.Name;
import javax.naming.directory.Attributes;

import org.jspecify.annotations.Nullable;

public class LDAPPersonImportModel extends PersonImportModel<String> {

    private final Attributes _attributes;

    private final Name _dn;

    private final String _externalIdWithoutDomain;

    public LDAPPersonImportModel(final DBPerson person, final String externalIdField, final String externalId,
                                 final TenantId tenantId, final Attributes attributes, final Name dn,
                                 final DomainResolver.Domain domain) {
        // With externalId "jdoe" and a domain named "corp" the stored external id becomes
        // "jdoe@corp"; with an empty domain name it stays "jdoe". The externalIdField argument
        // only feeds the identifier and is not kept.
        super(person,
                LDAPPersonIdentifier.fromName(externalIdField, externalId, domain).toExternalIdString(),
                tenantId);
        _externalIdWithoutDomain = externalId;
        _attributes = attributes;
        _dn = dn;
    }

    public Attributes getAttributes() {
        return _attributes;
    }

    public Name getDN() {
        return _dn;
    }

    public String getExternalIdWithoutDomain() {
        return _externalIdWithoutDomain;
    }

    /**
     * Overrides the base default of null with the username without domain, e.g. "jdoe" when the
     * external id is "jdoe@corp".
     */
    @Override
    public String getFallbackExternalId() {
        return getExternalIdWithoutDomain();
    }

    @Override
    public <R> @Nullable R accept(final PersonImportModelVisitor<R> v) {
        return v.visitLDAPPersonImportModel(this);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("attributes", _attributes).add("dn", _dn).toString();
    }
}
