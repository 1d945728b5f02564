/*
 * Converts item ids to and from a VARCHAR column for iBatis. setParameter writes the id's SQL
 * string, or a VARCHAR NULL, and getResult reads the column's string and passes it to valueOf.
 * valueOf picks the parser by prefix.
 */
package de.braretix.onx.common.integration.persistence.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import de.braretix.onx.container.shared.model.GlobalId;
import de.braretix.onx.container.shared.model.ItemId;
import de.braretix.onx.container.shared.model.ItemType;
import de.braretix.onx.container.shared.model.TenantId;

import java.sql.SQLException;
import java.sql.Types;

import org.jspecify.annotations.Nullable;

/**
 * Maps an {@link ItemId} to a VARCHAR column in its SQL form "TYPE,id" and back (tenant ids and
 * global ids), SQL NULL to null.
 */
public class ItemIdTypeHandlerCallback implements TypeHandlerCallback {

    @Override
    public @Nullable Object getResult(final ResultGetter getter) throws SQLException {
        final String id = getter.getString();
        // A SQL NULL comes back as a null string and is returned as null without parsing.
        return id == null ? null : valueOf(id);
    }

    @Override
    public void setParameter(final ParameterSetter setter, final @Nullable Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(Types.VARCHAR);
        } else {
            setter.setString(((ItemId) parameter).getSqlString());
        }
    }

    @Override
    public Object valueOf(final String s) {
        // Example: "TENANT,<uuid>" goes to TenantId.parseOrThrow, while "PROFILE,123" and every
        // other string go to GlobalId.parse. GlobalId.parse throws IdParseException for anything
        // not of the profile form.
        return s.startsWith(ItemType.TENANT.name() + ",") ? TenantId.parseOrThrow(s) : GlobalId.parse(s);
    }
}
