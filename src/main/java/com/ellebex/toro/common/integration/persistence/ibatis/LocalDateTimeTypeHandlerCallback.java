/*
 * An iBATIS type handler that maps a java.time LocalDateTime to a SQL timestamp column, with null
 * passing through in both directions. valueOf always returns null, so string-form values give no
 * LocalDateTime.
 */
package com.ellebex.toro.common.integration.persistence.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.jspecify.annotations.Nullable;

public class LocalDateTimeTypeHandlerCallback implements TypeHandlerCallback {

    public @Nullable Object getResult(final ResultGetter resultGetter) throws SQLException {
        // getTimestamp is called twice here, and the inner null test guards the second result.
        if (resultGetter != null && null != resultGetter.getTimestamp()) {
            final Timestamp timestamp = resultGetter.getTimestamp();
            return timestamp != null ? timestamp.toLocalDateTime() : null;
        }
        return null;
    }

    public void setParameter(final ParameterSetter setter, final Object value) throws SQLException {
        final LocalDateTime date = (LocalDateTime) value;
        // null becomes SQL NULL. Timestamp.valueOf and toLocalDateTime both use the JVM default
        // zone, so a round trip keeps the same fields.
        setter.setTimestamp(date != null ? Timestamp.valueOf(date) : null);
    }

    public @Nullable Object valueOf(final String string) {
        return null;
    }

}
