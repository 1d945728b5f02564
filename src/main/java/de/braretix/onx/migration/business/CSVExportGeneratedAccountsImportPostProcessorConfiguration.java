package de.braretix.onx.migration.business;

import com.google.common.base.Charsets;

import java.nio.charset.Charset;

import org.apache.commons.csv.CSVFormat;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Fixed format settings shared by the CSV export of generated accounts, plus the configurable
 * column names.
 */
public interface CSVExportGeneratedAccountsImportPostProcessorConfiguration {

	static final char DELIMITER = ';';

	/**
	 * Semicolon-separated. Empty fields are read as null, and null values are written as empty
	 * fields.
	 */
	static final CSVFormat FORMAT = CSVFormat.DEFAULT.withDelimiter(DELIMITER).withNullString("");

	/**
	 * The same charset has to be used when writing and reading the file back.
	 */
	static final Charset CHARSET = Charsets.UTF_8;

	/** file name part */
	static final DateTimeFormatter BACKUP_FORMAT = DateTimeFormat.forPattern("yy-MM-dd'_'HH-mm-ss");

	/** CSV date values */
	static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * @return if user credentials are identified via E-Mail
	 */
	boolean getIdentifiedByEmail();
	
	/**
	 * @return name of the export CSV file
	 */
	String getOutputFilename();

	/**
	 * @return name of the user ID CSV column
	 */
	String getIdColumnName();

	/**
	 * @return name of the person's first name CSV column
	 */
	String getGivenNameColumnName();

	/**
	 * @return name of the person's last name CSV column
	 */
	String getSurnameColumnName();

	/**
	 * @return name of the e-mail CSV column
	 */
	String getEmailColumnName();
	
	/**
	 * @return name of the user password CSV column
	 */
	String getPasswordColumnName();

	/**
	 * @return name of the last update CSV column 
	 */
	String getDateColumnName();
}
