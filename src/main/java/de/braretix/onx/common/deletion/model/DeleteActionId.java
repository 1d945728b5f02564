/*
 * Typed long identifier for a delete action, kept separate from other LongId kinds.
 */
package de.braretix.onx.common.deletion.model;

import de.braretix.onx.common.shared.model.LongId;

public class DeleteActionId extends LongId {
    private static final long serialVersionUID = 1L;

    public DeleteActionId(final long id) {
        super(id);
    }
}
