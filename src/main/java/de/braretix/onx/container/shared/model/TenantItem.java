/*
 * Represents a tenant as an item keyed by its TenantId; it is a root with no parent, and accept
 * dispatches to the visitor's TenantItem overload.
 */
package de.braretix.onx.container.shared.model;

import de.braretix.onx.container.shared.server.model.Item;
import de.braretix.onx.container.shared.server.model.ItemVisitor;

import org.jspecify.annotations.Nullable;

public class TenantItem implements Item<TenantId> {

    private final TenantId _id;

    public TenantItem(final TenantId tenantId) {
        _id = tenantId;
    }

    @Override
    public TenantId getId() {
        return _id;
    }

    @Override
    public @Nullable ItemId getParentId() {
        return null;
    }

    @Override
    public <T> T accept(final ItemVisitor<T> v) {
        return v.visit(this);
    }
}
