/*
 * Holds a parsed JSON object as an immutable map from key to child node, with the position of its
 * opening brace; file roots, rule and option sections and operators are read from it.
 */
package de.braretix.onx.common.business.configfile.nodes;

import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.business.configfile.AbstractConfJsonNode;
import de.braretix.onx.common.business.configfile.ConfFilePosition;
import de.braretix.onx.common.business.configfile.ConfJsonNode;

import org.jspecify.annotations.Nullable;

/**
 * A JSON object in the config file; its entries keep the order of the file.
 */
public final class MapNode extends AbstractConfJsonNode {

    /**
     * Keys are unique, as the parser's duplicate detection rejects a repeated key first.
     */
    private final ImmutableMap<String, ConfJsonNode> _entries;

    public MapNode(final @Nullable ConfFilePosition pos, final ImmutableMap<String, ConfJsonNode> entries) {
        super(pos);
        _entries = entries;
    }

    public ImmutableMap<String, ConfJsonNode> getEntries() {
        return _entries;
    }

    @Override
    public MapNode assertMap() {
        return this;
    }

    @Override
    public String toString() {
        return _entries.toString();
    }
}
