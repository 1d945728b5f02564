/*
 * Base for iBatis type handlers of one LongId subtype. It reads BIGINT values into new instances
 * built through the subtype's long constructor, writes getId values, and maps SQL NULL to null in
 * both directions. The constructor is looked up once when the handler is made, so a missing one
 * fails then and not at the first row.
 */
package de.braretix.onx.common.integration.persistence.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import de.braretix.onx.common.shared.model.LongId;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.sql.Types;

import org.jspecify.annotations.Nullable;

/**
 * Maps a {@link LongId} subtype to a BIGINT column and back, SQL NULL to null. The id class needs
 * a public constructor taking the long.
 */
public abstract class AbstractLongIdTypeHandlerCallback<T extends LongId> implements TypeHandlerCallback {

    private final Constructor<T> _constructor;

    protected AbstractLongIdTypeHandlerCallback(final Class<T> idClass) {
        try {
            // Only a public constructor taking a primitive long is found; a constructor that takes
            // Long does not count.
            _constructor = idClass.getConstructor(long.class);
        } catch (final NoSuchMethodException e) {
            throw new IllegalArgumentException(idClass + " has no constructor taking a long", e);
        }
    }

    @Override
    public @Nullable Object getResult(final ResultGetter getter) throws SQLException {
        // getLong gives 0 for SQL NULL, so wasNull must be asked after the read; without that
        // check NULL would become an id of 0.
        final long id = getter.getLong();
        return getter.wasNull() ? null : newId(id);
    }

    @Override
    public void setParameter(final ParameterSetter setter, final @Nullable Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(Types.BIGINT);
        } else {
            // A parameter that is not a LongId throws ClassCastException.
            setter.setLong(((LongId) parameter).getId());
        }
    }

    @Override
    public Object valueOf(final String s) {
        // Example: "42" gives a new id holding 42; text that is not a number throws
        // NumberFormatException.
        return newId(Long.parseLong(s));
    }

    private T newId(final long id) {
        try {
            return _constructor.newInstance(id);
        } catch (final InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // Failures of the constructor, including exceptions it throws itself, are wrapped
            // together with the class and the id.
            throw new IllegalStateException("cannot create " + _constructor.getDeclaringClass() + " " + id, e);
        }
    }
}
