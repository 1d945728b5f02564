/*
 * Reads persons for the import from a source database through a JdbcTemplate. All three setters
 * must be called before afterPropertiesSet, which checks them. getImportModels runs the configured
 * query once and returns every row as a single batch. getImportModelByMail wraps the same query in
 * a subselect filtered on the column that the field mapping gives for person.email. Both go
 * through query, which turns a DataAccessException into an ImportException, and through
 * toImportModels, which counts each row, skips rows without an external id and puts the mapped
 * column values onto a new DBPerson.
 */
package de.braretix.onx.migration.studienstiftung.business.impl;

import static de.braretix.onx.migration.business.PersonImportService.IMPORT_LOG;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.impl.MappingBasedPersonImportDataProvider;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.shared.server.model.DatabasePersonImportModel;
import de.braretix.onx.migration.studienstiftung.business.StudienstiftungPersonImportDataProvider;
import de.braretix.onx.person.model.DBPerson;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.jspecify.annotations.Nullable;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.Assert;

/**
 * Reads the persons from a source database: each row of the configured query is one person, its
 * external id in the configured column, its columns mapped onto the person's fields by the field
 * mapping. The person of an e-mail is the row whose column mapped to person.email holds it.
 */
public class DatabasePersonImportDataProvider extends MappingBasedPersonImportDataProvider<DatabasePersonImportModel>
		implements StudienstiftungPersonImportDataProvider<DatabasePersonImportModel> {

	/**
	 * Built from the DataSource in setDataSource and null until then, which afterPropertiesSet
	 * rejects.
	 */
	private JdbcTemplate _jdbcTemplate;

	private String _query;

	/**
	 * The column whose value, in its string form, becomes the external id of each row.
	 */
	private String _externalIdColumnName;

	public DatabasePersonImportDataProvider() throws ImportException {
		super();
	}

	public void setDataSource(final DataSource dataSource) {
		_jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public void setQuery(final String query) {
		_query = query;
	}

	public void setExternalIdColumnName(final String externalIdColumnName) {
		_externalIdColumnName = externalIdColumnName;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(_jdbcTemplate, "Property 'dataSource' is required.");
		Assert.notNull(_query, "Property 'query' is required.");
		Assert.notNull(_externalIdColumnName, "Property 'externalIdColumnName' is required.");
		// The provider's own properties are checked first, and then the superclass setup runs.
		super.afterPropertiesSet();
	}

	@Override
	public Iterable<List<DatabasePersonImportModel>> getImportModels(final ImportSettings importSettings,
			final ImportStatistics statistics) throws ImportException {
		IMPORT_LOG.info("Loading import models with {}", _query);
		// Wrapping the result in a one-element list makes all rows a single batch, held in memory
		// together.
		return ImmutableList.of(toImportModels(query(_query), importSettings.getTenantId(), statistics));
	}

	@Override
	public @Nullable DatabasePersonImportModel getImportModelByMail(final String email, final TenantId tenantId,
			final ImportStatistics statistics) throws ImportException {
		final String emailColumnName = getFieldMapping().getSourceAttributeNameByJucoField("person.email");
		// Without a mapped e-mail column no filter can be built, so the lookup fails rather than
		// returning an arbitrary row.
		if (emailColumnName == null) {
			throw new ImportException("No column is mapped to person.email.");
		}
		// The e-mail goes in as a bound parameter. If several rows match, each one is counted as
		// processed but only the first model built is returned. A match that is skipped for a
		// missing external id gives no model, and the result is then null.
		return Iterables.getFirst(toImportModels(query("SELECT * FROM (" + _query + ") source WHERE " + emailColumnName
				+ " = ?", email), tenantId, statistics), null);
	}

	private List<Map<String, Object>> query(final String sql, final Object... args) throws ImportException {
		try {
			return _jdbcTemplate.queryForList(sql, args);
		} catch (final DataAccessException e) {
			throw new ImportException("Could not read the persons with " + sql, e);
		}
	}

	private ImmutableList<DatabasePersonImportModel> toImportModels(final List<Map<String, Object>> rows,
			final TenantId tenantId, final ImportStatistics statistics) throws ImportException {
		final ImmutableList.Builder<DatabasePersonImportModel> result = ImmutableList.builder();
		for (int i = 0; i < rows.size(); i++) {
			statistics.incProcessed(1);
			final Map<String, Object> row = rows.get(i);
			final Object externalId = row.get(_externalIdColumnName);
			// A blank value such as "  " counts as missing, just as null does. The skip reason
			// carries the 1-based row number, so index 0 is reported as "row 1".
			if (externalId == null || externalId.toString().isBlank()) {
				statistics.incSkipped(ImportStatistics.ImportErrorType.MISSING_EXTERNAL_ID, "row " + (i + 1));
				continue;
			}
			final DatabasePersonImportModel model =
					new DatabasePersonImportModel(new DBPerson(), externalId.toString(), tenantId, row);
			// The row's get method serves as the lookup of a column value by its name for the
			// field mapping.
			putMappedValues(model, row::get);
			result.add(model);
		}
		return result.build();
	}
}
