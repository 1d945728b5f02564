package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableSet;

/**
 * Translates one external key into possibly several application ids.
 */
public interface IdMapper<T> {
    /**
     * Maps the given external key to ids in the application domain.
     * @param externalKey external key to map
     * @return ids in the application domain
     */
    ImmutableSet<T> getIdsByExternalKeys(final String externalKey);
}
