package de.braretix.onx.profile.business;

import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.profile.model.ProfileAttributes;
import de.braretix.onx.profile.model.ProfileAttributesConfiguration;

import java.util.Set;

/**
 * Reads the profile attribute configuration and the attribute values stored per profile.
 */
public interface ProfileReadDataService {

    ProfileAttributesConfiguration getAttributesConfiguration();

    /**
     * The stored values of each given profile, in the sections and types of the configuration.
     * Values of sections or attributes that are not configured are left out; a profile without
     * values gets no sections.
     */
    ImmutableMap<ProfileId, ProfileAttributes> getProfileAttributes(Set<ProfileId> profileIds);
}
