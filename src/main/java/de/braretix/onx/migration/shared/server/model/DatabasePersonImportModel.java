package de.braretix.onx.migration.shared.server.model;

import com.google.common.base.MoreObjects;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import java.util.Map;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

/**
 * A person read as one row of a source database, column name to value.
 */
public class DatabasePersonImportModel extends PersonImportModel<String> {

    public static final Function<DatabasePersonImportModel, String> TO_EXTERNAL_ID =
            DatabasePersonImportModel::getExternalId;

    private final Map<String, Object> _dataRow;

    public DatabasePersonImportModel(final DBPerson person, final String externalId, final TenantId tenantId,
            final Map<String, Object> dataRow) {
        super(person, externalId, tenantId);
        _dataRow = dataRow;
    }

    public Map<String, Object> getDataRow() {
        return _dataRow;
    }

    @Override
    public <R> @Nullable R accept(final PersonImportModelVisitor<R> v) {
        return v.visitDatabasePersonImportModel(this);
    }

    @Override
    public String toString() {
        // Only the row size, which keeps column values out of log output.
        return MoreObjects.toStringHelper(this).add("dataRow", _dataRow.size()).toString();
    }
}
