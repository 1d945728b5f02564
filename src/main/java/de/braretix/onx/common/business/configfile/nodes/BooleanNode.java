/*
 * Holds a parsed JSON boolean with its position in the file; the parser turns it into the TRUE or
 * FALSE bool expression.
 */
package de.braretix.onx.common.business.configfile.nodes;

import de.braretix.onx.common.business.configfile.AbstractConfJsonNode;
import de.braretix.onx.common.business.configfile.ConfFilePosition;

import org.jspecify.annotations.Nullable;

/**
 * A JSON true or false in the config file.
 */
public final class BooleanNode extends AbstractConfJsonNode {

    private final boolean _value;

    public BooleanNode(final @Nullable ConfFilePosition pos, final boolean value) {
        super(pos);
        _value = value;
    }

    public boolean getValue() {
        return _value;
    }

    /**
     * Returns itself, so a caller that requires a boolean gets this node typed.
     */
    @Override
    public BooleanNode assertBoolean() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(_value);
    }
}
