/*
 * Implements the person import mapping table with iBATIS statements of the "PersonImportMapping"
 * namespace, all run through one statement builder made in the constructor. Single lookups return
 * a PersonId or null. The list queries return rows with the columns externalId and personId, which
 * toMap turns into an immutable map keyed by external id. Writes go through a delete and a
 * database-specific insert.
 */
package de.braretix.onx.migration.integration.persistence.ibatis;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;

import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class IbatisPersonImportMappingDAO implements PersonImportMappingDAO {

    private final IbatisStatementBuilder _ibatisStatementBuilder;

    @Autowired
    public IbatisPersonImportMappingDAO(final StatementBuilderFactory statementBuilderFactory) {
        _ibatisStatementBuilder = statementBuilderFactory.ibatistStatementBuilder("PersonImportMapping");
    }

    @Override
    public @Nullable PersonId getInternalId(final String externalId) {
        return _ibatisStatementBuilder.select("getInternalId").param(externalId).asObject();
    }

    @Override
    public Map<String, PersonId> getInternalIds(final Iterable<String> externalIds) {
        final ImmutableList<String> ids = ImmutableList.copyOf(externalIds);
        // An empty id list returns an empty map without running a query, so the statement never
        // receives an empty "ids" list.
        return ids.isEmpty() ? ImmutableMap.of()
                : toMap(_ibatisStatementBuilder.select("getInternalIds").param(ImmutableMap.of("ids", ids)).asList());
    }

    @Override
    public void removeIdMapping(final String externalId) {
        _ibatisStatementBuilder.delete("removeIdMapping").param(externalId);
    }

    @Override
    public void saveIdMapping(final String externalId, final PersonId personId) {
        _ibatisStatementBuilder.insertDbSpecific("saveIdMapping")
                .param(ImmutableMap.of("externalId", externalId, "personId", personId));
    }

    @Override
    public Map<String, PersonId> getAllMappingsOlderThan(final int days) {
        return toMap(_ibatisStatementBuilder.select("getAllMappingsOlderThan").param(days).asList());
    }

    private static Map<String, PersonId> toMap(final ImmutableList<Map<String, Object>> rows) {
        final ImmutableMap.Builder<String, PersonId> result = ImmutableMap.builder();
        // Rows keep their query order. ImmutableMap.Builder throws at build when two rows carry
        // the same external id, so each external id may appear in only one row.
        rows.forEach(row -> result.put((String) row.get("externalId"), (PersonId) row.get("personId")));
        return result.build();
    }
}
