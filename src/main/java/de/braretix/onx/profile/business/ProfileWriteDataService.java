package de.braretix.onx.profile.business;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.profile.model.ProfileAttributes;

/**
 * Stores the attribute values of profiles.
 */
public interface ProfileWriteDataService {

    /**
     * Replaces all stored values of the profile by the given ones. Each block is stored under its
     * position in its section.
     */
    void saveProfileAttributes(ProfileId profileId, ProfileAttributes attributes);
}
