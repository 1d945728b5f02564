/*
 * Stand-in for de.braretix.permission.client.model.Role of the maker's permission client library,
 * which is not served. Written from its callers: a role on an item, by the role's name and the
 * item's id (e.g. "PROFILE_READ" on "TENANT,<uuid>").
 */
package de.braretix.permission.client.model;

import org.jspecify.annotations.Nullable;

public final class Role {

    private final String _name;
    private final String _itemId;

    private Role(final String name, final String itemId) {
        _name = name;
        _itemId = itemId;
    }

    public static Role itemRole(final String roleName, final String itemId) {
        return new Role(roleName, itemId);
    }

    @Override
    public boolean equals(final @Nullable Object obj) {
        return this == obj || obj instanceof Role && _name.equals(((Role) obj)._name) && _itemId.equals(((Role) obj)._itemId);
    }

    @Override
    public int hashCode() {
        return 31 * _name.hashCode() + _itemId.hashCode();
    }

    /**
     * @return "&lt;name&gt; &lt;item id&gt;", the form the permission server reads
     */
    @Override
    public String toString() {
        return _name + " " + _itemId;
    }
}
