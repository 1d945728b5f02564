package de.braretix.onx.migration.business;

import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.shared.server.model.ImportModel;

import java.util.List;

/**
 * Base interface for import processors, e.g. post-processors. The 'init'
 * method is called with every import after the optional checks (when available)
 * have succeeded and an import is started.
 *
 *
 */
public interface ImportProcessor {

	/**
	 * Is only invoked after the preparation of the preliminary validation checks
	 * has been invoked and done, in case they do exist. They got an opportunity
	 * to extract context information from the import files.
	 * 
	 * @param importSettings
	 *            the current import settings and import context information
	 */
	default void init(ImportSettings importSettings) {
		// nothing to do
	}
	
	/**
	 * Call a close or shutdown or terminate method to a potentially opened resource of the processor.
	 */
	default void shutdown() {
		// nothing to do
	}

	/**
	 * Invoked by Import model processors to get additional import data that was not provided by a JuCo-Mapping to prevent writing an import model
	 * for additional data.
	 * @param <I> type of the import models
	 * @param <P> type of the additional import data
	 */
	@FunctionalInterface
	public static interface ImportDataProvider<I extends ImportModel, P> {
		/**
		 * Called with one batch of import models and returns the extra data for that batch. The
		 * result may be empty. Failures are declared as ImportException. As a functional
		 * interface, it can be supplied as a lambda.
		 */
		Iterable<P> getAdditionalImportDataFor(List<? extends I> importModels) throws ImportException;
	}
}
