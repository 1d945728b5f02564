package de.braretix.onx.profile.business;

/**
 * Combines read and write access to the data services of profiles.
 */
public interface ProfileReadWriteDataService extends ProfileReadDataService, ProfileWriteDataService {
}
