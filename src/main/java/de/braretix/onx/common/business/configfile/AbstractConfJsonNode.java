/*
 * Gives every configuration JSON node a failing default for each type assertion. Each default
 * throws an OptionTypeException carrying the node's file position and its toString text. A
 * subclass overrides only the assertions it supports, so a caller asking for the kind it expects
 * gets either a typed node or an error located in the config file.
 */
package de.braretix.onx.common.business.configfile;

import de.braretix.onx.common.business.configfile.nodes.BooleanNode;
import de.braretix.onx.common.business.configfile.nodes.ListNode;
import de.braretix.onx.common.business.configfile.nodes.MapNode;
import de.braretix.onx.common.business.configfile.nodes.NullNode;
import de.braretix.onx.common.business.configfile.nodes.NumberNode;
import de.braretix.onx.common.business.configfile.nodes.StringNode;
import de.braretix.onx.container.business.OptionType;

import org.jspecify.annotations.Nullable;

public abstract class AbstractConfJsonNode extends AbstractConfNode implements ConfJsonNode {

    protected AbstractConfJsonNode(final @Nullable ConfFilePosition pos) {
        super(pos);
    }

    @Override
    public NullNode assertNull() throws OptionType.OptionTypeException {
        // getPos() may be null, and the exception receives it unchanged.
        throw new OptionType.OptionTypeException(getPos(), "Expected a 'null', but got: " + this);
    }

    @Override
    public BooleanNode assertBoolean() throws OptionType.OptionTypeException {
        throw new OptionType.OptionTypeException(getPos(), "Expected a boolean, but got: " + this);
    }

    @Override
    public NumberNode assertNumber() throws OptionType.OptionTypeException {
        throw new OptionType.OptionTypeException(getPos(), "Expected a long number, but got: " + this);
    }

    @Override
    public StringNode assertString() throws OptionType.OptionTypeException {
        throw new OptionType.OptionTypeException(getPos(), "Expected a string, but got: " + this);
    }

    @Override
    public ListNode assertList() throws OptionType.OptionTypeException {
        throw new OptionType.OptionTypeException(getPos(), "Expected a list, but got: " + this);
    }

    @Override
    public MapNode assertMap() throws OptionType.OptionTypeException {
        // For example, a node whose class does not override assertMap reports "Expected a map, but
        // got: " followed by that node's toString.
        throw new OptionType.OptionTypeException(getPos(), "Expected a map, but got: " + this);
    }
}
