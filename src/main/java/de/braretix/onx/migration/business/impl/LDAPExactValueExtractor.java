/*
 * Reads every value of one named attribute from an LDAP entry and returns them as text in the
 * attribute's order, turning a directory error into Spring LDAP's unchecked exception.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.springframework.ldap.support.LdapUtils;

/**
 * The values, as text, of the attribute with the configured name; none if the entry lacks it.
 */
public class LDAPExactValueExtractor implements LDAPValueExtractor<String> {

    private String _attributeFieldName;

    public void setAttributeFieldName(final String attributeFieldName) {
        _attributeFieldName = attributeFieldName;
    }

    @Override
    public Collection<String> getValues(final Attributes attributes) {
        // A missing attribute gives an empty list rather than null, so callers can stream the
        // result directly.
        final Attribute attribute = attributes.get(_attributeFieldName);
        final ImmutableList.Builder<String> values = ImmutableList.builder();
        if (attribute != null) {
            try {
                for (int i = 0; i < attribute.size(); i++) {
                    values.add(String.valueOf(attribute.get(i)));
                }
            } catch (final NamingException e) {
                // The error is converted to Spring LDAP's unchecked exception because getValues
                // declares no checked exception.
                throw LdapUtils.convertLdapException(e);
            }
        }
        return values.build();
    }
}
