package de.braretix.onx.common.shared.model;

/**
 * Creates the authority of its name for a parameter.
 */
public interface AuthorityCreator extends Creator<Authority> {
}
