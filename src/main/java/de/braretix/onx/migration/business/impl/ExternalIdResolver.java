/*
 * Maps an imported external id to the stored form; null may pass through.
 */
package de.braretix.onx.migration.business.impl;

import org.jspecify.annotations.Nullable;

public interface ExternalIdResolver {

    @Nullable
    String resolveExternalId(@Nullable final String csvExternalId);
}
