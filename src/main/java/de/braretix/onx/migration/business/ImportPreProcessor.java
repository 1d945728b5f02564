/*
 * Contract for processors that adjust a batch of import models during the import's preprocessing
 * step.
 */
package de.braretix.onx.migration.business;

import de.braretix.onx.migration.shared.server.model.ImportModel;

import java.util.List;

/**
 * Pre-processes imported data.
 *
 *
 */
public interface ImportPreProcessor<P extends ImportModel> extends ImportProcessor {

	void process(List<? extends P> importModels);
}
