package de.braretix.onx.integration.shared.model;

import de.braretix.onx.common.shared.model.StringId;

/**
 * The name of an external system that knows persons by its own ids.
 */
public final class ExternalSystemId extends StringId {

    private static final long serialVersionUID = 1L;

    public ExternalSystemId(final String id) {
        super(id);
    }
}
