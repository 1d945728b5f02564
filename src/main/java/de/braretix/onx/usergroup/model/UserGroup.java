/*
 * Holds one user group as a mutable bean: its id, display name, owning tenant and a flag saying
 * whether it stands for all users of that tenant. Jackson builds instances through the annotated
 * constructor, and because all four JSON properties are required, a payload missing any of them
 * fails to deserialize. The setters replace fields in place afterwards, and toString prints all
 * four fields.
 */
package de.braretix.onx.usergroup.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import de.braretix.onx.container.shared.model.TenantId;

public class UserGroup {

    private UserGroupId _groupId;
    private String _name;
    private TenantId _tenantId;
    private boolean _isAllTenantUsersGroup;

    /**
     * A missing isAllTenantUsersGroup is rejected rather than defaulting to false, since the
     * primitive is marked required like the rest.
     */
    @JsonCreator
    public UserGroup(
            @JsonProperty(value = "groupId", required = true) final UserGroupId groupId,
            @JsonProperty(value = "name", required = true) final String name,
            @JsonProperty(value = "tenantId", required = true) final TenantId tenantId,
            @JsonProperty(value = "isAllTenantUsersGroup", required = true) final boolean isAllTenantUsersGroup) {
        _name = name;
        _groupId = groupId;
        _tenantId = tenantId;
        _isAllTenantUsersGroup = isAllTenantUsersGroup;
    }

    public UserGroupId getGroupId() {
        return _groupId;
    }

    public void setGroupId(final UserGroupId groupId) {
        _groupId = groupId;
    }

    public String getName() {
        return _name;
    }

    public void setName(final String name) {
        _name = name;
    }

    public TenantId getTenantId() {
        return _tenantId;
    }

    public void setTenantId(final TenantId tenantId) {
        _tenantId = tenantId;
    }

    /**
     * With the get prefix the derived bean property is isAllTenantUsersGroup, the same name the
     * constructor reads from JSON.
     */
    public boolean getIsAllTenantUsersGroup() {
        return _isAllTenantUsersGroup;
    }

    public void setIsAllTenantUsersGroup(final boolean isAllTenantUsersGroup) {
        _isAllTenantUsersGroup = isAllTenantUsersGroup;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("groupId", _groupId).add("name", _name)
                .add("tenantId", _tenantId).add("isAllTenantUsersGroup", _isAllTenantUsersGroup).toString();
    }

}
