package de.braretix.onx.migration.studienstiftung.business;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.impl.PersonImportServiceImpl.PersonImportDataProvider;
import de.braretix.onx.migration.business.model.ImportStatistics;

import org.jspecify.annotations.Nullable;

/**
 * The persons of a source database, all of them or the one with an e-mail address.
 */
public interface StudienstiftungPersonImportDataProvider<I> extends PersonImportDataProvider<I> {

	/**
	 * The person of the source with this e-mail, null if there is none.
	 */
	@Nullable
	I getImportModelByMail(String email, TenantId tenantId, ImportStatistics statistics) throws ImportException;
}
