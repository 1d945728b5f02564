/*
 * Appends one CSV row per imported person that has a plain password to a per-tenant output file,
 * writing id, given name, surname, email (omitted when identified by email), password and the
 * current date. init opens an appending printer and decides whether a header line is needed: for a
 * new file, or when the existing header differs, the old file is moved to a timestamped backup and
 * a fresh file is started. process writes the header once, then the rows, and shutdown flushes and
 * closes the printer. The expected order is init, any number of process calls, then shutdown; if
 * init fails the printer stays null and both later calls do nothing.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import de.braretix.common.clock.Clock;
import de.braretix.onx.common.shared.util.StringUtil;
import de.braretix.onx.migration.business.CSVExportGeneratedAccountsImportPostProcessorConfiguration;
import de.braretix.onx.migration.business.ImportPostProcessor;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;

public class CSVExportGeneratedAccountsImportPostProcessor
		implements ImportPostProcessor<PersonImportModel<?>>, CSVExportGeneratedAccountsImportPostProcessorConfiguration {
	/**
	 * Used only to build error log lines; null values print as "null" instead of making the join
	 * throw.
	 */
	private static final Joiner ERROR_JOINER = Joiner.on(';').useForNull("null");
	private final Clock _clock;
	private String _outputFilename = "/home/appuser/generated-accounts.csv";
	/**
	 * When true, the email column is left out of both the header and every row, which changes the
	 * expected header and so triggers a backup of a file written with the other setting.
	 */
	private boolean _identifiedByEmail = false;
	private String _idColumnName = "id";
	private String _givenNameColumnName = "given name";
	private String _surnameColumnName = "surname";
	private String _emailColumnName = "email";
	private String _passwordColumnName = "password";
	private String _dateColumnName = "import date";
	/**
	 * Set while opening the file in getFileWriter and cleared in process once the header has been
	 * attempted.
	 */
	private boolean _printHeadline;
	/**
	 * Null until init succeeds; process and shutdown check it first.
	 */
	private @Nullable CSVPrinter _csvPrinter;

	@Autowired
	public CSVExportGeneratedAccountsImportPostProcessor(final Clock clock) {
		_clock = clock;
	}

	@Override
	public boolean getIdentifiedByEmail() {
		return _identifiedByEmail;
	}

	public void setIdentifiedByEmail(final boolean identifiedByEmail) {
		_identifiedByEmail = identifiedByEmail;
	}

	@Override
	public String getIdColumnName() {
		return _idColumnName;
	}

	public void setIdColumnName(final String idColumnName) {
		_idColumnName = idColumnName;
	}

	@Override
	public String getGivenNameColumnName() {
		return _givenNameColumnName;
	}

	public void setGivenNameColumnName(final String givenNameColumnName) {
		_givenNameColumnName = givenNameColumnName;
	}

	@Override
	public String getSurnameColumnName() {
		return _surnameColumnName;
	}

	public void setSurnameColumnName(final String surnameColumnName) {
		_surnameColumnName = surnameColumnName;
	}

	@Override
	public String getEmailColumnName() {
		return _emailColumnName;
	}

	public void setEmailColumnName(final String emailColumnName) {
		_emailColumnName = emailColumnName;
	}

	@Override
	public String getPasswordColumnName() {
		return _passwordColumnName;
	}

	public void setPasswordColumnName(final String passwordColumnName) {
		_passwordColumnName = passwordColumnName;
	}

	@Override
	public String getDateColumnName() {
		return _dateColumnName;
	}

	public void setDateColumnName(final String dateColumnName) {
		_dateColumnName = dateColumnName;
	}

	@Override
	public String getOutputFilename() {
		return _outputFilename;
	}

	public void setOutputFilename(final String outputFilename) {
		_outputFilename = outputFilename;
	}

	@Override
	public void init(final ImportSettings importSettings) {
		try {
			// The configured name is turned into a tenant-specific file name, so each tenant
			// writes to its own file.
			String outputFilename = ImportFilenameUtil.getFilenameForTenant(importSettings.getTenantId(),
					getOutputFilename());
			// An IOException is only logged, not rethrown, so the import continues without any
			// export.
			_csvPrinter = new CSVPrinter(getFileWriter(outputFilename), FORMAT);
		} catch (final IOException e) {
			PersonImportService.IMPORT_LOG.error("can't init postprocessor", e);
		}
	}

	/**
	 * Besides opening the writer, sets _printHeadline as a side effect, which process relies on.
	 */
	private Appendable getFileWriter(final String outputFilename) throws IOException {
		final File file = new File(outputFilename);
		if (!file.exists()) {
			/*
			 * file doesn't exist, check if folder exists ...
			 */
			final File directory = file.getParentFile();
			if (!directory.exists()) {
				if (!directory.mkdirs()) {
					throw new IOException("output folder doesn't exist and can't be created! - "
							+ directory.getAbsolutePath());
				}
			}
			_printHeadline = true;
		}
		// Also reached for a file that did not exist: parsing it fails, so headerMatches returns
		// false and backupFile finds nothing to move.
		if (!headerMatches(file)) {
			PersonImportService.IMPORT_LOG.info("found non matching headers in output file -> backup file and start new one....");
			backupFile(outputFilename);
			_printHeadline = true;
		}

		// Opened in append mode so rows from earlier runs stay when the header matched.
		return new OutputStreamWriter(new FileOutputStream(outputFilename, true), CHARSET);
	}

	private void backupFile(final String outputFilename) throws IOException {
		final File file = new File(outputFilename);

		if (file.exists()) {
			// The backup name is the original name plus a clock timestamp, so repeated backups
			// stay apart as long as their formatted times differ.
			final File backupFile = new File(outputFilename + "." + BACKUP_FORMAT.print(_clock.now()));
			FileUtils.moveFile(file, backupFile);
		}
	}

	/**
	 * Checks each column present in the file: it must equal the expected name at the same index,
	 * ignoring case. Any parse failure, and a file without a header line, counts as a mismatch.
	 */
	private boolean headerMatches(final File file) {
		CSVParser parser = null;
		try {
			// Example: expected [id, given name, surname, email, password, import date]; a file
			// header "ID,Given Name,Surname" passes because each present column equals its
			// counterpart ignoring case, while a header with a seventh column fails since index 6
			// is not below size 6.
			final ImmutableList<String> header = getHeaders();

			parser = CSVParser.parse(file, CHARSET, FORMAT.withFirstRecordAsHeader());
			Map<String, Integer> headerMap = parser.getHeaderMap();
			if (headerMap == null || headerMap.isEmpty()) {
				return false;
			}

			for (final Map.Entry<String, Integer> entry : headerMap.entrySet()) {
				if ((entry.getKey() == null) || (entry.getValue() == null)) {
					return false;
				}

				final int columnIndex = entry.getValue();

				if (columnIndex >= header.size()) {
					return false;
				}

				if (!entry.getKey().equalsIgnoreCase(header.get(columnIndex))) {
					return false;
				}
			}

			return true;
		} catch (NullPointerException | IOException e) {
			PersonImportService.IMPORT_LOG.info("can't parse formerly written outputfile ...", e);
		} finally {
			if (parser != null) {
				IOUtils.closeQuietly(parser);
			}
		}
		return false;
	}

	@Override
	public void shutdown() {
		if (_csvPrinter == null) {
			return;
		}
		try {
			// Flushes buffered rows before closing; errors while closing are ignored.
			_csvPrinter.flush();
		} catch (final IOException e) {
			PersonImportService.IMPORT_LOG.error("error while flushing output to file!", e);
		} finally {
			IOUtils.closeQuietly(_csvPrinter);
		}
	}

	@Override
	public void process(final List<? extends PersonImportModel<?>> externalPersons,
			final ImportUpdateEventCollector events) {
		// An empty batch returns before the header step, but a non-empty batch writes the header
		// even if none of its persons has a password.
		if (_csvPrinter == null || externalPersons.isEmpty()) {
			return;
		}
		if (_printHeadline) {
			final ImmutableList<String> headers = getHeaders();
			try {
				_csvPrinter.printRecord(headers);
			} catch (final IOException e) {
				PersonImportService.IMPORT_LOG.error("error writing header to file: " + ERROR_JOINER.join(headers));
			}
			// Cleared even after a failed write, so the header is not retried on later batches.
			_printHeadline = false;
		}
		for (final PersonImportModel<?> model : externalPersons) {

			// Only persons with a non-blank plain password get a row.
			if (StringUtil.isBlank(model.getPlainPassword())) {
				// no password was set, so no export of this user!
				continue;
			}

			try {
				_csvPrinter.printRecord(getValues(model, false));
			} catch (final IOException e) {
				// Rebuilt with the password masked so the log line never contains it.
				ImmutableList<Object> values = getValues(model, true);
				PersonImportService.IMPORT_LOG.error("error writing import model to file: " + ERROR_JOINER.join(values));
			}
		}
	}

	/**
	 * Column order here must match the value order in getValues, since rows are written
	 * positionally.
	 */
	private ImmutableList<String> getHeaders() {
		final ImmutableList.Builder<String> builder = ImmutableList.builder();
		builder.addAll(ImmutableList.<String>of(getIdColumnName(), getGivenNameColumnName(), getSurnameColumnName()));

		if (!_identifiedByEmail) {
			builder.add(getEmailColumnName());
		}

		builder.addAll(ImmutableList.<String>of(getPasswordColumnName(), getDateColumnName()));

		return builder.build();
	}

	private ImmutableList<Object> getValues(final PersonImportModel<?> model, final boolean forLogging) {
		// Taken from the clock for each row and formatted with DATE_FORMAT.
		final String currentDate = DATE_FORMAT.print(_clock.now());
		final ImmutableList.Builder<Object> builder = ImmutableList.builder();

		builder.addAll(ImmutableList.<Object>of(model.getExternalId(), model.getPerson().getFirstName(),
				model.getPerson().getLastName()));

		if (!_identifiedByEmail) {
			// Throws NullPointerException when the email is missing; only IOException is caught in
			// process, so this ends the whole call.
			builder.add(Objects.requireNonNull(model.getImportedEmail()));
		}

		builder.addAll(
				ImmutableList.<Object>of(forLogging ? "********" : Objects.requireNonNull(model.getPlainPassword()), currentDate));

		return builder.build();
	}
}
