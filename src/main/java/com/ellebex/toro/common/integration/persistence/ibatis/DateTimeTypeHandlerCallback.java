/*
 * An iBATIS type handler that maps a Joda DateTime to a SQL timestamp column through epoch
 * milliseconds. A null getter or a null column reads as null. valueOf always returns null, so
 * string-form values give no DateTime.
 */
package com.ellebex.toro.common.integration.persistence.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

public class DateTimeTypeHandlerCallback implements TypeHandlerCallback {

    @Override
    public @Nullable Object getResult(final ResultGetter resultGetter) throws SQLException {
        // getTimestamp is read once for this check and again for the value, and the inner check
        // guards that second read.
        if (resultGetter != null && null != resultGetter.getTimestamp()) {
            Timestamp timestamp = resultGetter.getTimestamp();
            return timestamp != null ? new DateTime(timestamp.getTime()) : null;
        }
        return null;
    }

    @Override
    public void setParameter(final ParameterSetter setter, final Object value) throws SQLException {
        DateTime date = (DateTime) value;
        // Stored as epoch milliseconds, null as SQL NULL. Reading back uses DateTime's default
        // time zone.
        setter.setTimestamp(date != null ? new Timestamp(date.getMillis()) : null);
    }

    @Override
    public @Nullable Object valueOf(final String string) {
        return null;
    }

}
