package de.braretix.onx.migration.business;

import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface PersonImportService extends ImportService {

	/**
	 * Shared logger named IMPORTLOG, so import messages can be routed to their own log by logger
	 * name.
	 */
	final public Logger IMPORT_LOG = LoggerFactory.getLogger("IMPORTLOG");

	/**
	 * Import with import language model...
	 * @param importSettings import settings
	 * @return statistics of import run
	 */
	ImportStatistics importPersons(final ImportSettings importSettings) throws ImportException;

}
