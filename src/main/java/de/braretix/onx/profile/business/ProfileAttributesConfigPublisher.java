package de.braretix.onx.profile.business;

/**
 * Config counterpart of ProfileAttributesChangesPublisher; check ready() before publishing.
 */
public interface ProfileAttributesConfigPublisher {

	/**
	 * Publishes the profile attribute config
	 */
	void publishDynamicAttributeConfiguration();

	/**
	 * @return true if config can be published
	 */
	boolean ready();

}
