package de.braretix.onx.migration.business.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.Name;

import org.jspecify.annotations.Nullable;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapRdn;
import org.springframework.stereotype.Service;

/**
 * Derives the domain of an imported user. A configured default domain overrides every derived
 * value.
 */
@Service("domainResolver")
public class DomainResolver {
    @Nullable
    private final String _defaultDomain;

    /**
     * The domain of a users import {@link javax.naming.Name}.
     */
    public static final class Domain {
        private final String _name;

        private Domain(final String domainName) {
            _name = domainName;
        }

        /**
         * Get the possibly empty string containing the domain.
         */
        public String getName() {
            return _name;
        }
    }

    public DomainResolver() {
        this(null);
    }

    public DomainResolver(@Nullable final String defaultDomain) {
        _defaultDomain = defaultDomain;
    }

    /**
     * Get the domain of an import {@link javax.naming.Name}. If a default domain is configured, it is returned instead.
     *
     * @param distinguishedName
     *            containing the domain parts
     * @return The domain.
     * @throws InvalidNameException
     *             If the distinguishedName is not a valid LDAP DN or contains no domain part.
     */
    public Domain getDomain(final Name distinguishedName) throws InvalidNameException {
        // The default domain wins even over a DN that has dc parts, so no parsing or validation
        // happens.
        if (_defaultDomain != null) {
            return new Domain(_defaultDomain);
        }
        final DistinguishedName dn;
        if (distinguishedName instanceof DistinguishedName) {
            dn = (DistinguishedName)distinguishedName;
        } else {
            // Other Name implementations are parsed again from their string form.
            dn = DistinguishedName.immutableDistinguishedName(distinguishedName.toString());
        }

        final List<LdapRdn> names = dn.getNames();
        final List<String> domain = Lists.newArrayList();
        for (final LdapRdn ldaprdn : names) {
            // Only dc components count, matched case-insensitively. The ou, cn and other
            // components are skipped.
            if (ldaprdn.getKey().equalsIgnoreCase("dc")) {
                domain.add(ldaprdn.getValue());
            }
        }
        if (!domain.isEmpty()) {
            // The dc values are collected root first, so reversing them restores DNS order. For
            // example, cn=a,dc=corp,dc=example gives corp.example.
            return new Domain(Joiner.on('.').skipNulls().join(Lists.reverse(domain)));
        }
        throw new InvalidNameException("Failed to extract domain from dn: No domain part found in dn " + distinguishedName);
    }

    /**
     * Unlike the DN variant, any string, including an empty one, is taken as it is unless a
     * default domain overrides it.
     */
    public Domain getDomain(final String domain) {
        if (_defaultDomain != null) {
            return new Domain(_defaultDomain);
        }
        return new Domain(domain);
    }
}
