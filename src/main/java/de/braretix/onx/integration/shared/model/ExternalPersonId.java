package de.braretix.onx.integration.shared.model;

import de.braretix.onx.common.shared.model.StringId;

/**
 * A person's id in an external system.
 */
public final class ExternalPersonId extends StringId {

    private static final long serialVersionUID = 1L;

    public ExternalPersonId(final String id) {
        super(id);
    }
}
