/*
 * An iBATIS type handler that maps DateWithoutTimezone to a SQL timestamp column. Reads wrap the
 * column's Timestamp, and writes store a Timestamp built from getTime. valueOf always returns
 * null, so string-form values give no object.
 */
package com.ellebex.toro.common.integration.persistence.ibatis;

import com.ellebex.toro.common.shared.model.DateWithoutTimezone;
import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.jspecify.annotations.Nullable;

public class DateWithoutTimezoneTypeHandlerCallback implements TypeHandlerCallback {

    @Override
    public @Nullable Object getResult(final ResultGetter resultGetter) throws SQLException {
        // A null getter or a null column gives null. Otherwise the Timestamp is fetched again and
        // passed as it is to the DateWithoutTimezone constructor.
        if (resultGetter != null && null != resultGetter.getTimestamp()) {
            Timestamp timestamp = resultGetter.getTimestamp();
            return new DateWithoutTimezone(timestamp);
        }
        return null;
    }

    @Override
    public void setParameter(final ParameterSetter setter, final Object value) throws SQLException {
        DateWithoutTimezone date = (DateWithoutTimezone) value;
        // Its getTime result becomes the epoch milliseconds of the stored Timestamp, null becomes
        // SQL NULL.
        setter.setTimestamp(date != null ? new Timestamp(date.getTime()) : null);
    }

    @Override
    public @Nullable Object valueOf(final String string) {
        return null;
    }

}
