package de.braretix.onx.migration.studienstiftung.business;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.impl.ImportUpdateEventCollector;
import de.braretix.onx.migration.shared.server.model.DatabasePersonImportModel;

import org.jspecify.annotations.Nullable;

/**
 * The update-only import of the persons of a source database, and the import of one person of it
 * found by e-mail.
 */
public interface StudienstiftungImportService {

	/**
	 * The source's person with this e-mail, its imported values mapped onto its person; nothing is
	 * saved. Null if the source has no such person.
	 */
	@Nullable
	DatabasePersonImportModel getAndMapPersonImportModel(String email, TenantId tenantId) throws ImportException;

	/**
	 * Imports the source's person with this e-mail. Null if the source has no such person or it was
	 * not imported.
	 */
	@Nullable
	DatabasePersonImportModel importPerson(String email, TenantId tenantId, ImportUpdateEventCollector eventCollector)
			throws ImportException;
}
