package de.braretix.onx.authorization.business;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.permission.client.model.Role;

/**
 * The role to read a person's profile. Held on a tenant, it holds for the profiles of the tenant's
 * persons.
 */
public final class ProfileReadRole implements ItemRole<ProfileId> {

    public static final String NAME = "PROFILE_READ";

    private final ProfileId _profileId;

    private ProfileReadRole(final ProfileId profileId) {
        _profileId = profileId;
    }

    public static ProfileReadRole of(final PersonId personId) {
        return new ProfileReadRole(personId.asProfileId());
    }

    @Override
    public ProfileId getItemId() {
        return _profileId;
    }

    @Override
    public Role getPermissionRole() {
        return Role.itemRole(NAME, _profileId.asString());
    }
}
