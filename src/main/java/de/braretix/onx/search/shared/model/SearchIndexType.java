package de.braretix.onx.search.shared.model;

import com.google.common.collect.ImmutableSet;

/**
 * A part of the search index, made of the search types the search service reindexes one by one.
 */
public interface SearchIndexType {

    ImmutableSet<String> getSearchTypes();
}
