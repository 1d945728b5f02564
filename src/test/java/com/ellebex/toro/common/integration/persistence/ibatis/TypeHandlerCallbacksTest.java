/*
 * Takes the type handler factory from the iBATIS SQL map client and checks five types. For each, a
 * custom handler must be registered, and it must write a SQL null parameter and read it back as
 * Java null. A DeleteActionId value also makes a full round trip. One prepared statement serves
 * every type: it casts its parameter to varchar and selects it back as column v, so each handler
 * reads back what it wrote.
 */
package com.ellebex.toro.common.integration.persistence.ibatis;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.common.shared.model.Color;
import com.ellebex.toro.common.shared.model.DateWithoutTimezone;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.type.CustomTypeHandler;
import com.ibatis.sqlmap.engine.type.TypeHandler;
import com.ibatis.sqlmap.engine.type.TypeHandlerFactory;

import de.braretix.onx.JucoServerApplication;
import de.braretix.onx.common.deletion.model.DeleteActionId;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

import javax.sql.DataSource;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = JucoServerApplication.class)
class TypeHandlerCallbacksTest {

    @Autowired
    @Qualifier("sqlMapClient")
    private SqlMapClient _sqlMapClient;

    @Autowired
    private DataSource _dataSource;

    @Test
    void registeredTypeHandlersWriteAndReadSqlNull() throws SQLException {
        // The cast to the extended client is needed because the type handler factory is reached
        // only through its delegate.
        final TypeHandlerFactory handlers = ((ExtendedSqlMapClient) _sqlMapClient).getDelegate().getTypeHandlerFactory();
        try (Connection connection = _dataSource.getConnection();
                PreparedStatement statement = connection.prepareStatement("select cast(? as varchar) as v")) {
            for (final Class<?> type : List.of(DateTime.class, DateWithoutTimezone.class, Color.class, LocalDateTime.class,
                    DeleteActionId.class)) {
                final TypeHandler handler = handlers.getTypeHandler(type);
                assertThat(handler).as(type.getName()).isInstanceOf(CustomTypeHandler.class);
                // Null in must come back as null for every listed type.
                assertThat(roundTrip(statement, handler, null)).as(type.getName()).isNull();
            }
            // 42 is written by the handler and read back through column v, and it must equal a new
            // DeleteActionId(42), so the written form parses back to an equal id.
            assertThat(roundTrip(statement, handlers.getTypeHandler(DeleteActionId.class), new DeleteActionId(42)))
                    .isEqualTo(new DeleteActionId(42));
        }
    }

    /**
     * Binds the value as parameter 1 with a null JDBC type name, runs the query and reads column v
     * of its row through the same handler. The statement is reused, and each result set is closed
     * after reading.
     */
    private static @Nullable Object roundTrip(final PreparedStatement statement, final TypeHandler handler,
            final @Nullable Object value) throws SQLException {
        handler.setParameter(statement, 1, value, null);
        try (ResultSet result = statement.executeQuery()) {
            // A select without a from clause yields exactly one row, so the result of next is not
            // checked.
            result.next();
            return handler.getResult(result, "v");
        }
    }
}
