/*
 * Receives membership changes from the import, one profile and user group pair per call, either
 * added or removed.
 */
package de.braretix.onx.migration.business;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.usergroup.model.UserGroupId;

public interface UserGroupMembershipsImportPublisher {
    void addProfileIdToUserGroup(ProfileId profileId, UserGroupId userGroupBusinessId);

    void removeProfileIdFromUserGroup(ProfileId profileId, UserGroupId userGroupBusinessId);
}
