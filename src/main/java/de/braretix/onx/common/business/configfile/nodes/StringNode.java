/*
 * Holds a JSON string's decoded text with its position; the parser reads authorities, roles and
 * variables of bool expressions from such nodes.
 */
package de.braretix.onx.common.business.configfile.nodes;

import de.braretix.onx.common.business.configfile.AbstractConfJsonNode;
import de.braretix.onx.common.business.configfile.ConfFilePosition;

import org.jspecify.annotations.Nullable;

/**
 * A JSON string in the config file.
 */
public final class StringNode extends AbstractConfJsonNode {

    private final String _value;

    public StringNode(final @Nullable ConfFilePosition pos, final String value) {
        super(pos);
        _value = value;
    }

    public String getValue() {
        return _value;
    }

    @Override
    public StringNode assertString() {
        return this;
    }

    /**
     * Adds quotes only for display in messages; getValue gives the bare text.
     */
    @Override
    public String toString() {
        return "\"" + _value + "\"";
    }
}
