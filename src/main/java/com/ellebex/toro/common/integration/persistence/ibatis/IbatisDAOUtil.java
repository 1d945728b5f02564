package com.ellebex.toro.common.integration.persistence.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import org.jspecify.annotations.Nullable;
import org.springframework.jdbc.UncategorizedSQLException;

/**
 * Runs iBatis statements for DAOs that declare no SQLException: a failing statement throws an
 * unchecked {@link UncategorizedSQLException}.
 */
public final class IbatisDAOUtil {

    private IbatisDAOUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> wrappedQueryForList(final Class<T> resultClass, final SqlMapClient sqlMapClient,
            final String statementId) {
        try {
            return (List<T>) sqlMapClient.queryForList(statementId);
        } catch (final SQLException e) {
            throw new UncategorizedSQLException(statementId, null, e);
        }
    }

    /**
     * The one result row, null for none.
     */
    public static @Nullable Object wrappedQueryForObject(final SqlMapClient sqlMapClient, final String statementId,
            final @Nullable Object param) {
        try {
            return sqlMapClient.queryForObject(statementId, param);
        } catch (final SQLException e) {
            throw new UncategorizedSQLException(statementId, null, e);
        }
    }
}
