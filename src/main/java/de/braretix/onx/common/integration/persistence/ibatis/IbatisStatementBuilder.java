package de.braretix.onx.common.integration.persistence.ibatis;

import com.google.common.base.Supplier;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.springframework.jdbc.UncategorizedSQLException;

/**
 * Runs the statements of one sqlmap namespace: {@code select("x")} runs "&lt;namespace&gt;.x". The
 * ...DbSpecific variants run the statement written for the database in use,
 * "&lt;namespace&gt;.x_&lt;database&gt;" (e.g. "DeleteAction.insert_postgresql"). A failing
 * statement throws an unchecked {@link UncategorizedSQLException}.
 */
public class IbatisStatementBuilder {

    private final SqlMapClient _sqlMapClient;
    private final String _namespace;
    private final Supplier<String> _database;

    public IbatisStatementBuilder(final SqlMapClient sqlMapClient, final String namespace,
            final Supplier<String> database) {
        _sqlMapClient = sqlMapClient;
        _namespace = namespace;
        _database = database;
    }

    public Select select(final String id) {
        return new Select(statementId(id));
    }

    public Select selectDbSpecific(final String id) {
        return new Select(statementId(id + "_" + _database.get()));
    }

    public Insert insertDbSpecific(final String id) {
        return new Insert(statementId(id + "_" + _database.get()));
    }

    public Update update(final String id) {
        return new Update(statementId(id));
    }

    /**
     * iBatis runs a delete statement as an update.
     */
    public Update delete(final String id) {
        return new Update(statementId(id));
    }

    private String statementId(final String id) {
        return _namespace + "." + id;
    }

    static <T> T execute(final String statementId, final SqlCall<T> call) {
        try {
            return call.call();
        } catch (final SQLException e) {
            throw new UncategorizedSQLException(statementId, null, e);
        }
    }

    interface SqlCall<T> {
        T call() throws SQLException;
    }

    /**
     * A result of a select, read as one object (null for no row).
     */
    public interface ResultBuilder {
        <T> @Nullable T asObject();
    }

    public final class Select {
        private final String _statementId;

        private Select(final String statementId) {
            _statementId = statementId;
        }

        public IbatisStandardResultBuilder param(final @Nullable Object param) {
            return new IbatisStandardResultBuilder(_sqlMapClient, _statementId, param);
        }

        public ResultBuilder noParam() {
            return param(null);
        }
    }

    public final class Insert {
        private final String _statementId;

        private Insert(final String statementId) {
            _statementId = statementId;
        }

        /**
         * Runs the insert.
         */
        public InsertResult param(final @Nullable Object param) {
            return new InsertResult(execute(_statementId, () -> _sqlMapClient.insert(_statementId, param)));
        }
    }

    public static final class InsertResult {
        private final @Nullable Object _key;

        private InsertResult(final @Nullable Object key) {
            _key = key;
        }

        /**
         * The key the insert statement selects (selectKey), null without one.
         */
        @SuppressWarnings("unchecked")
        public <T> @Nullable T get() {
            return (T) _key;
        }
    }

    public final class Update {
        private final String _statementId;

        private Update(final String statementId) {
            _statementId = statementId;
        }

        /**
         * Runs the statement and gives the number of rows it changed.
         */
        public Integer param(final @Nullable Object param) {
            return execute(_statementId, () -> _sqlMapClient.update(_statementId, param));
        }

        public Integer param(final String key1, final @Nullable Object value1, final String key2,
                final @Nullable Object value2) {
            final Map<String, @Nullable Object> param = new HashMap<>();
            param.put(key1, value1);
            param.put(key2, value2);
            return param(param);
        }
    }
}
