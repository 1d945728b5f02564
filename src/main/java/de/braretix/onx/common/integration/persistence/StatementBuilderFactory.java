package de.braretix.onx.common.integration.persistence;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.ibatis.sqlmap.client.SqlMapClient;

import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.stereotype.Component;

/**
 * Hands out the statement builders of the DAOs.
 */
@Component
public class StatementBuilderFactory {

    private final SqlMapClient _sqlMapClient;
    private final Supplier<String> _database;

    @Autowired
    public StatementBuilderFactory(@Qualifier("sqlMapClient") final SqlMapClient sqlMapClient) {
        _sqlMapClient = sqlMapClient;
        // asked on first use, so the start does not wait for the database
        _database = Suppliers.memoize(() -> databaseName(sqlMapClient));
    }

    /**
     * A builder for the statements of the sqlmap namespace {@code namespace}.
     */
    public IbatisStatementBuilder ibatistStatementBuilder(final String namespace) {
        return new IbatisStatementBuilder(_sqlMapClient, namespace, _database);
    }

    /**
     * The lower-case product name of the database, e.g. "postgresql".
     */
    private static String databaseName(final SqlMapClient sqlMapClient) {
        try (Connection connection = sqlMapClient.getDataSource().getConnection()) {
            return connection.getMetaData().getDatabaseProductName().toLowerCase(Locale.ROOT);
        } catch (final SQLException e) {
            throw new UncategorizedSQLException("database product name", null, e);
        }
    }
}
