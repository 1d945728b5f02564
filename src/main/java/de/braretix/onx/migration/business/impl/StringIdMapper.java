package de.braretix.onx.migration.business.impl;

import java.util.Collection;

/**
 * {@link AbstractIdMapper} whose values are the configured strings themselves, e.g. role names.
 */
public class StringIdMapper extends AbstractIdMapper<String> {

    @Override
    protected Collection<String> createValuesFromStrings(final Collection<String> values) {
        return values;
    }
}
