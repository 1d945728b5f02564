package de.braretix.onx.migration.business.impl;

import de.braretix.onx.migration.business.model.ExternalIdField;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import org.jspecify.annotations.Nullable;
import org.springframework.ldap.core.DirContextOperations;

/**
 * Reads the external id of an LDAP entry.
 */
public final class LDAPExternalIdUtil {

    private LDAPExternalIdUtil() {
    }

    /**
     * A binary GUID (read as binary, see the context source's "java.naming.ldap.attributes.binary")
     * is given in its text form, e.g. 3f2504e0-4f89-11d3-9a0c-0305e82c3301.
     *
     * @return the first value of the id attribute, null if the entry has none
     */
    public static @Nullable String getExternalIdAsString(final DirContextOperations entry,
            final ExternalIdField externalIdField) throws NamingException {
        final Attribute attribute = entry.getAttributes().get(externalIdField.getFieldName());
        final Object value = attribute == null ? null : attribute.get();
        if (externalIdField.isGuid() && value instanceof byte[]) {
            final byte[] b = (byte[]) value;
            // the first three groups are stored little-endian
            return String.format("%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
                    b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6], b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]);
        }
        return value == null ? null : value.toString();
    }
}
