/*
 * Holds a JSON number, integer or fraction alike, as a BigDecimal, so a value like 0.1 keeps its
 * exact decimal digits.
 */
package de.braretix.onx.common.business.configfile.nodes;

import de.braretix.onx.common.business.configfile.AbstractConfJsonNode;
import de.braretix.onx.common.business.configfile.ConfFilePosition;

import java.math.BigDecimal;

import org.jspecify.annotations.Nullable;

/**
 * A JSON number in the config file.
 */
public final class NumberNode extends AbstractConfJsonNode {

    private final BigDecimal _value;

    public NumberNode(final @Nullable ConfFilePosition pos, final BigDecimal value) {
        super(pos);
        _value = value;
    }

    /**
     * Returns itself for callers that require a number.
     */
    @Override
    public NumberNode assertNumber() {
        return this;
    }

    @Override
    public String toString() {
        return _value.toString();
    }
}
