package de.braretix.onx.profile.business;

public interface ProfileAttributesChangesPublisher {
	/**
	 * Publishes the profile attributes of all profiles.
	 *
	 * This function is long running. Use conservatively, if at all!
	 */
	void publishAllForProfiles();

	/**
	 * Reports whether publishing is possible. The producer-backed implementation returns false
	 * without a producer.
	 */
	boolean ready();
}
