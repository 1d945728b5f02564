/*
 * Converts TenantIds to and from a UUID column for iBatis. setParameter passes the bare UUID
 * through setObject, or a NULL typed Types.OTHER, and getResult wraps the column value back into a
 * TenantId. Unlike the VARCHAR item-id mapping, the column holds no "TENANT," prefix.
 */
package de.braretix.onx.common.integration.persistence.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import de.braretix.onx.container.shared.model.TenantId;

import java.sql.SQLException;
import java.sql.Types;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * Maps a {@link TenantId} to a UUID column and back, SQL NULL to null.
 */
public class TenantIdTypeHandlerCallback implements TypeHandlerCallback {

    @Override
    public @Nullable Object getResult(final ResultGetter getter) throws SQLException {
        final Object id = getter.getObject();
        // A driver may hand back a UUID object or some other value. A non-UUID value is parsed
        // from its toString, and UUID.fromString throws IllegalArgumentException if that text is
        // no UUID.
        return id == null ? null : new TenantId(id instanceof UUID ? (UUID) id : UUID.fromString(id.toString()));
    }

    @Override
    public void setParameter(final ParameterSetter setter, final @Nullable Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(Types.OTHER);
        } else {
            setter.setObject(((TenantId) parameter).getId());
        }
    }

    @Override
    public Object valueOf(final String s) {
        // Expects the bare UUID text, without the "TENANT," prefix.
        return new TenantId(UUID.fromString(s));
    }
}
