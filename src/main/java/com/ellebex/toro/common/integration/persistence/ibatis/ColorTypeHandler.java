/*
 * An iBATIS type handler that maps Color to and from a string column. Reads build a Color from the
 * column text, writes store its style string, and valueOf builds a Color from the given string.
 */
package com.ellebex.toro.common.integration.persistence.ibatis;

import com.ellebex.toro.common.shared.model.Color;
import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

import org.jspecify.annotations.Nullable;

public class ColorTypeHandler implements TypeHandlerCallback {
    @Override
    public @Nullable Object getResult(final ResultGetter resultGetter) throws SQLException {
        // getString is called twice here. A null getter or a null column yields null rather than a
        // Color.
        if (resultGetter != null && resultGetter.getString() != null) {
            return new Color(resultGetter.getString());
        }
        return null;
    }

    @Override
    public void setParameter(final ParameterSetter setter, final Object value) throws SQLException {
        Color color = (Color) value;
        // It is stored as its style string, which getResult reads back; null becomes SQL NULL.
        setter.setString(color != null ? color.getStyleString() : null);
    }

    @Override
    public Object valueOf(final String value) {
        return new Color(value);
    }
}
