/*
 * Holds a parsed JSON array as an immutable list of child nodes in file order, with the position
 * of its opening bracket.
 */
package de.braretix.onx.common.business.configfile.nodes;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.common.business.configfile.AbstractConfJsonNode;
import de.braretix.onx.common.business.configfile.ConfFilePosition;
import de.braretix.onx.common.business.configfile.ConfJsonNode;

import org.jspecify.annotations.Nullable;

/**
 * A JSON array in the config file.
 */
public final class ListNode extends AbstractConfJsonNode {

    private final ImmutableList<ConfJsonNode> _elements;

    public ListNode(final @Nullable ConfFilePosition pos, final ImmutableList<ConfJsonNode> elements) {
        super(pos);
        _elements = elements;
    }

    public ImmutableList<ConfJsonNode> getElements() {
        return _elements;
    }

    /**
     * Returns itself; the parser uses it to require lists for authorities, roles and the operands
     * of and and or.
     */
    @Override
    public ListNode assertList() {
        return this;
    }

    @Override
    public String toString() {
        return _elements.toString();
    }
}
