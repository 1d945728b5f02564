package de.braretix.onx.migration.business;

import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;

/**
 * Interface for import implementation.
 * 
 *
 */
public interface ImportService {

	/**
	 * Import with import language model...
	 * @param importSettings import settings
	 * @return statistics of import run
	 */
	ImportStatistics doImport(ImportSettings importSettings);
	
	/**
	 * Provides an option to turn off certain service implementations.
	 * @return {@code true} if this importer is enabled
	 */
	default boolean isEnabled() {
		// Enabled by default. Implementations override this to return false so they can be
		// switched off without removing them.
		return true;
	}

}
