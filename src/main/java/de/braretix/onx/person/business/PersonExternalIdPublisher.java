package de.braretix.onx.person.business;

/**
 * Publishes the external ids of persons. A collaborator of the person import; no caller uses a
 * member yet.
 */
public interface PersonExternalIdPublisher {
}
