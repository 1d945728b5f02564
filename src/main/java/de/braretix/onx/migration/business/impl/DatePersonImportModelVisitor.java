/*
 * Reads a date from any kind of person import model by looking up a configured field name in that
 * model's source data and parsing the text with a configured Joda pattern. Each visit method only
 * locates the raw text, and parseModifyDate does the conversion. A missing field, blank text, an
 * unreadable LDAP attribute or unparsable text all yield null, with a log line for the last two.
 */
package de.braretix.onx.migration.business.impl;

import de.braretix.onx.common.shared.util.StringUtil;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.migration.shared.server.model.DatabasePersonImportModel;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.migration.shared.server.model.LDAPPersonImportModel;
import de.braretix.onx.migration.shared.server.model.PersonImportModelVisitor;

import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatePersonImportModelVisitor implements PersonImportModelVisitor<DateTime> {
	private static final Logger IMPORT_LOG = LoggerFactory.getLogger("IMPORTLOG");

	private final String _dateFieldName;
	private final DateTimeFormatter _dateFormat;

	public DatePersonImportModelVisitor(final String dateFieldName, final String dateFormat) {
		_dateFieldName = dateFieldName;
		// DateTimeFormat.forPattern throws IllegalArgumentException for an invalid pattern, so a
		// bad pattern fails at construction rather than per record.
		_dateFormat = DateTimeFormat.forPattern(dateFormat);
	}

	@Override
	public @Nullable DateTime visitCSVPersonImportModel(final CSVPersonImportModel importModel) {
		final Map<String, String> row = importModel.getRow();
		// A null row or an absent column both lead to null.
		return row == null ? null : parseModifyDate(row.get(_dateFieldName));
	}

	@Override
	public @Nullable DateTime visitLDAPPersonImportModel(final LDAPPersonImportModel importModel) {
		final Attribute attribute = importModel.getAttributes().get(_dateFieldName);
		if (attribute == null) {
			return null;
		}

		String timestamp = null;
		try {
			// Reads only the first value of the attribute and casts it to String; a non-string
			// value raises ClassCastException, which is not caught here.
			timestamp = (String) attribute.get();
		} catch (final NamingException e) {
			// The timestamp stays null, so the method then returns null.
			IMPORT_LOG.error("Could not get modify date for user " + importModel.getExternalId());
		}

		return parseModifyDate(timestamp);
	}

	@Override
	public @Nullable DateTime visitDatabasePersonImportModel(final DatabasePersonImportModel importModel) {
		// A non-string column value makes this cast throw ClassCastException.
		final String date = (String) importModel.getDataRow().get(_dateFieldName);
		return parseModifyDate(date);
	}

	@Override
	public @Nullable DateTime visitGenericPersonImportModel(final GenericPersonImportModel importModel) {
		final String date = importModel.getPersonField(_dateFieldName);
		return parseModifyDate(date);
	}

	private @Nullable DateTime parseModifyDate(final @Nullable String dateText) {
		if (dateText == null || StringUtil.isBlank(dateText)) {
			return null;
		}

		// Text ending in "Z" is parsed in UTC, anything else in the JVM default zone; whether the
		// "Z" itself is consumed depends on the configured pattern.
		final boolean useUTC = dateText.endsWith("Z");

		try {
			if (useUTC) {
				return DateTime.parse(dateText, _dateFormat.withZone(DateTimeZone.UTC));
			}

			return DateTime.parse(dateText, _dateFormat.withZone(DateTimeZone.getDefault()));
		} catch (final IllegalArgumentException e) {
			IMPORT_LOG.error("Could not parse date " + dateText);
		}

		return null;
	}
}
