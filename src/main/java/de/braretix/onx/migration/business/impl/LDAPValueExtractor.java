package de.braretix.onx.migration.business.impl;

import java.util.Collection;

import javax.naming.directory.Attributes;

/**
 * Reads values from the attributes of an LDAP entry.
 */
public interface LDAPValueExtractor<T> {

    Collection<T> getValues(Attributes attributes);
}
