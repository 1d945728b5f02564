package de.braretix.onx.migration.business;

import de.braretix.onx.migration.business.impl.ImportUpdateEventCollector;
import de.braretix.onx.migration.shared.server.model.ImportModel;

import java.util.List;

/**
 * Post-processes imported data, e.g. starts an automatic account confirmation
 * e-mail sending.
 *
 *
 */
public interface ImportPostProcessor<P extends ImportModel> extends ImportProcessor {

	/**
	 * This should not be called with huge lists because usually all used
	 * persisted objects are read from database in order to find out if they exist
	 * and then changed and cached internally until the end of this method is
	 * reached because only one transaction is used.
	 * 
	 * @param importModels
	 *            persisted import objects with interesting modification state
	 *            complemented by a possibly related persisted JuCo user model
	 * @param eventCollector a collector for update events, data to publish
	 */
	void process(List<? extends P> importModels, ImportUpdateEventCollector eventCollector);
}
