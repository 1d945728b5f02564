/*
 * Holds one CSV row as a column-to-value map, next to the person, external id and tenant kept by
 * the base class. The row is optional and is set after construction. accept routes visitors to
 * their CSV handler.
 */
package de.braretix.onx.migration.shared.server.model;

import com.google.common.base.MoreObjects;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import java.util.Map;

import org.jspecify.annotations.Nullable;

public class CSVPersonImportModel extends PersonImportModel<String> {

    private @Nullable Map<String, String> _row;

    public CSVPersonImportModel(final DBPerson person, final String externalId, final TenantId tenantId) {
        super(person, externalId, tenantId);
    }

    /**
     * Returns an empty immutable map while no row has been set, so callers never receive null from
     * here.
     */
    public Map<String, String> getRow() {
        if (_row == null) {
            return Map.of();
        }
        return _row;
    }

    public void setRow(@Nullable final Map<String, String> row) {
        this._row = row;
    }

    @Override
    public <R> @Nullable R accept(final PersonImportModelVisitor<R> v) {
        return v.visitCSVPersonImportModel(this);
    }

    @Override
    public String toString() {
        // Logs only the row's column count rather than its values, and null while no row is set.
        return MoreObjects.toStringHelper(this).add("row", _row == null ? null : _row.size()).toString();
    }
}
