/*
 * Splits an identifier of the form username@domain into its two parts, resolves the domain part
 * through a DomainResolver, and keeps the name of the username field with them. toExternalIdString
 * joins username and resolved domain name back with '@'. fromName builds the same object from an
 * already resolved domain without parsing.
 */
package de.braretix.onx.migration.shared.server.model;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.migration.business.impl.DomainResolver;

import org.jspecify.annotations.Nullable;

/**
 * This class is a parser and holder for the personIdentifier used to link LDAP persons
 * to their respective domain and username for checks and processing.
 *
 */
public final class LDAPPersonIdentifier {

    private static final char SEPARATOR = '@';

    private final String _usernameField;

    private final String _username;

    private final String _domain;

    private LDAPPersonIdentifier(final String usernameField, final String username, final String domain) {
        _usernameField = usernameField;
        _username = username;
        _domain = domain;
    }

    public String getUsernameField() {
        return _usernameField;
    }

    public String getUsername() {
        return _username;
    }

    public String getDomain() {
        return _domain;
    }

    public String toExternalIdString() {
        // An empty domain name gives just the username, e.g. "jdoe"; otherwise the result is
        // "jdoe@corp" for domain name "corp".
        return _domain.isEmpty() ? _username : _username + SEPARATOR + _domain;
    }

    @Override
    public String toString() {
        // For field "uid", username "jdoe" and domain "corp" this gives "uid=jdoe@corp".
        return _usernameField + '=' + toExternalIdString();
    }

    public static @Nullable LDAPPersonIdentifier parse(
            final String usernameField, final String personIdentifier, final DomainResolver domainResolver) {
        // Empty pieces are dropped, so "jdoe@@corp" still yields two parts, while "jdoe", "@corp"
        // or "a@b@c" yield one or three parts and parse returns null.
        ImmutableList<String> values =
                ImmutableList.copyOf(Splitter.on(SEPARATOR).omitEmptyStrings().split(personIdentifier));
        if (values.size() != 2) {
            return null;
        }

        // Only the name of the resolved domain is stored, not the raw text after the separator.
        return new LDAPPersonIdentifier(usernameField, values.get(0), domainResolver.getDomain(values.get(1)).getName());
    }

    public static LDAPPersonIdentifier fromName(final String usernameField, final String username,
            final DomainResolver.Domain domain) {
        return new LDAPPersonIdentifier(usernameField, username, domain.getName());
    }
}
