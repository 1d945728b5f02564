/*
 * Marks a JSON null with its position; it carries no value, so its text is the literal null.
 */
package de.braretix.onx.common.business.configfile.nodes;

import de.braretix.onx.common.business.configfile.AbstractConfJsonNode;
import de.braretix.onx.common.business.configfile.ConfFilePosition;

import org.jspecify.annotations.Nullable;

/**
 * A JSON null in the config file.
 */
public final class NullNode extends AbstractConfJsonNode {

    public NullNode(final @Nullable ConfFilePosition pos) {
        super(pos);
    }

    /**
     * Returns itself for callers that require a null.
     */
    @Override
    public NullNode assertNull() {
        return this;
    }

    @Override
    public String toString() {
        return "null";
    }
}
