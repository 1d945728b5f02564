package de.braretix.onx.common.integration.persistence.ibatis;

import com.google.common.collect.ImmutableList;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * Runs a select and reads its result in the form asked for.
 */
public class IbatisStandardResultBuilder implements IbatisStatementBuilder.ResultBuilder {

    private final SqlMapClient _sqlMapClient;
    private final String _statementId;
    private final @Nullable Object _param;

    IbatisStandardResultBuilder(final SqlMapClient sqlMapClient, final String statementId,
            final @Nullable Object param) {
        _sqlMapClient = sqlMapClient;
        _statementId = statementId;
        _param = param;
    }

    /**
     * The one result row, null for none; more than one row throws.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T asObject() {
        return (T) IbatisStatementBuilder.execute(_statementId,
                () -> _sqlMapClient.queryForObject(_statementId, _param));
    }

    public <T> Optional<T> asOptional() {
        return Optional.ofNullable(asObject());
    }

    @SuppressWarnings("unchecked")
    public <T> ImmutableList<T> asList() {
        return ImmutableList.copyOf(IbatisStatementBuilder.execute(_statementId,
                () -> (Iterable<T>) _sqlMapClient.queryForList(_statementId, _param)));
    }

    /**
     * The number a count statement selects.
     */
    public int asCount() {
        return ((Number) asObject()).intValue();
    }
}
