package de.braretix.onx.migration.business;

/**
 * Takes no tenant or import argument, so implementations determine the scope to check themselves.
 */
public interface PersonImportDeactivationService {
	/**
	 * Identifies users that are no longer in the import and which have an active
	 * tenant association and deactivates them automatically.
	 * <p>
	 * Deactivation is done in a thread with authorization disabled.
	 * <p>
	 * Locked users are not deactivated.
	 */
	void deactivateNoLongerImportedUsers();
}
