package de.braretix.onx.migration.business;

/**
 * Should be implemented by {@link ImportPostProcessor}s that offer a CSV export and
 * are wanting to add their <code>csvFilename</code> to the
 * {@link de.braretix.onx.migration.business.model.ImportStatistics}.
 * 
 */
public interface CSVImportDataProvider {

	/**
	 * @return access restricted CSV filename
	 */
	String getCsvFilename();
}
