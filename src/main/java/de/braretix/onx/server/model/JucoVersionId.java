package de.braretix.onx.server.model;

import de.braretix.onx.common.shared.model.LongId;

/**
 * Typed long identifier of a recorded version of this server on one host.
 */
public class JucoVersionId extends LongId {
    private static final long serialVersionUID = 1L;

    public JucoVersionId(final long id) {
        super(id);
    }
}
