/*
 * Kinds of import source, plus UNKNOWN as the remaining choice.
 */
package de.braretix.onx.migration.business.model;

public enum ImportMethod {
    UNKNOWN,
    SCIM,
    LDAP,
    CSV,
    REST,
    DATABASE
}
