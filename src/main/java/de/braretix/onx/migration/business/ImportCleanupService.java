package de.braretix.onx.migration.business;

import de.braretix.onx.container.shared.model.TenantId;

/**
 * <p>
 * Service class to clean up files from the file system that were uploaded to a
 * tenants storage in a previous import. This is to decouple backend logic
 * that runs after an import process has ran.
 * </p>
 *
 * <p>
 * This might be usable as when the import generates files that are helpful
 * to the tenant passed to <code>removeImportFiles</code>. Since the
 * content of those files might contain sensitive data, these files can/should
 * be deleted after the import ran.
 * </p>
 *
 *
 */
public interface ImportCleanupService {

	/**
	 * Removes the import files of the given tenant after the import process has finished.
	 *
	 * @param tenantId tenant identifier of the import process
	 */
	void removeImportFiles(final TenantId tenantId);

}
