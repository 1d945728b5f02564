package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;

import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Maps external keys, read case-insensitively, to sets of IDs. Subclasses turn the configured
 * strings into values. A key is tried as an exact match first and then as a regular expression.
 */
public abstract class AbstractIdMapper<T> implements IdMapper<T>, InitializingBean {
    // Use String as key, since it allows to also match
    // regular expressions, e.g. a9.* to match all users with IDs
    // starting with A9.
    private ImmutableSetMultimap<String, T> _idMap;

    public void setIdMap(final Map<String, Collection<String>> idMap) {
        final ImmutableSetMultimap.Builder<String, T> mapBuilder =
                ImmutableSetMultimap.builder();

        for (final Map.Entry<String, Collection<String>> mapEntry : idMap.entrySet()) {
            // Keys are lowercased here and lookups lowercase their input too, so matching ignores
            // case. A pattern such as "A9.*" is stored as "a9.*".
            mapBuilder.putAll(mapEntry.getKey().toLowerCase(), createValuesFromStrings(mapEntry.getValue()));
        }
        _idMap = mapBuilder.build();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(_idMap, "Property 'idMap' is required.");
    }

    protected abstract Collection<T> createValuesFromStrings(Collection<String> values);

    @Override
    public ImmutableSet<T> getIdsByExternalKeys(final String externalKey) {
        // Guava returns an empty set for an absent key, never null.
        ImmutableSet<T> result = _idMap.get(externalKey.toLowerCase());

        if (result == null || result.isEmpty()) {
            // if no ID was found by exact match, also try to match
            // by regular expression.
            for (final Map.Entry<String, Collection<T>> entry : _idMap.asMap().entrySet()) {
                final String wildcardKey = entry.getKey();
                if (externalKey.toLowerCase().matches(wildcardKey)) {
                    return ImmutableSet.copyOf(entry.getValue());
                }
            }
        }

        if (result == null) {
            result = ImmutableSet.of();
        }

        return result;
    }
}
