package com.ellebex.superoperty;

/**
 * How a property's base value passes to the domains. Stored as "A", "F" and "O".
 */
public enum InheritanceType {
    /** Has no usable base value; each domain sets its own. */
    ABSTRACT,
    /** Cannot be overridden per domain. */
    FINAL,
    /** A domain may override the base value. */
    OVERRIDABLE
}
