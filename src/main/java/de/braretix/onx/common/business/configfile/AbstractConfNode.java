/*
 * Stores the optional configuration-file position that each node reports through getPos. Null is
 * accepted and returned unchanged.
 */
package de.braretix.onx.common.business.configfile;

import org.jspecify.annotations.Nullable;

public abstract class AbstractConfNode implements ConfNode {

    private final @Nullable ConfFilePosition _pos;

    protected AbstractConfNode(@Nullable final ConfFilePosition pos) {
        _pos = pos;
    }

    @Override
    public @Nullable ConfFilePosition getPos() {
        return _pos;
    }

}
