/*
 * Signals that no id was given or that an id has no object. check passes a looked-up value through
 * unchanged or throws for a null value.
 */
package de.braretix.onx.common.business;

import de.braretix.onx.common.shared.model.Id;

import org.jspecify.annotations.Nullable;

public class InvalidIDException extends BackendException {

    private static final long serialVersionUID = 1L;

    public InvalidIDException() {
        super("No Id provided.");
    }

    public InvalidIDException(final Id id) {
        // Calls id.getClass(), so a null id ends in a NullPointerException here.
        super("The Object for the id '" + id + "' (type: '" + id.getClass() + "') does not exist.");
    }

    public static <I extends Id, V> V check(final I id, @Nullable final V value) throws InvalidIDException {
        if (value == null) {
            throw new InvalidIDException(id);
        } else {
            return value;
        }
    }
}
