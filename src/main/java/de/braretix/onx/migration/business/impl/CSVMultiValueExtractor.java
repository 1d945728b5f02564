/*
 * Reads one configured column from a CSV row, splits it on the delimiter and maps each piece
 * through the IdMapper, returning the union of all ids found. Both the column name and the mapper
 * must be set before afterPropertiesSet.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.util.StringUtil;
import de.braretix.onx.migration.business.PersonImportService;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public class CSVMultiValueExtractor<T> implements InitializingBean {

	private String _csvColumnName;
	/**
	 * Defaults to a comma; Splitter.on(String) treats it as a literal separator, not a pattern.
	 */
	private String _csvMultiValueDelimiter = ",";
	private IdMapper<T> _idMapper;

	public void setCsvColumnName(final String csvColumnName) {
		_csvColumnName = csvColumnName;
	}

	public void setIdMapper(final IdMapper<T> idMapper) {
		_idMapper = idMapper;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(_csvColumnName, "Property 'csvColumnName' is required.");
		Assert.notNull(_idMapper, "Property 'idMapper' is required.");
	}

	public void setCsvMultiValueDelimiter(final String csvMultiValueDelimiter) {
		_csvMultiValueDelimiter = csvMultiValueDelimiter;
	}

	public ImmutableSet<T> getValues(final Map<String, String> csvRow) {
		final String multiValues = csvRow.get(_csvColumnName);
		// A missing column and a blank value are treated alike, giving an empty set after an info
		// log.
		if (multiValues == null || StringUtil.isBlank(multiValues)) {
			PersonImportService.IMPORT_LOG.info("No {} values defined. Assigning values not possible.", _csvColumnName);
			return ImmutableSet.of();
		}

		final ImmutableSet.Builder<T> builder = ImmutableSet.builder();

		// Example: "admin, ,editor" splits to "admin" and "editor"; the blank piece is trimmed to
		// empty and dropped.
		final Iterable<String> iterable = Splitter.on(_csvMultiValueDelimiter).trimResults().omitEmptyStrings()
				.split(multiValues);
		for (final String csvValue : iterable) {

			// One key may yield several ids; duplicates across keys are merged by the set builder.
			builder.addAll(_idMapper.getIdsByExternalKeys(csvValue));
		}
		return builder.build();
	}
}
