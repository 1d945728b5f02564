/*
 * Item ids backed by a string, rendered as type name, comma and id, e.g. TENANT,abc; the same text
 * serves as SQL value and toString.
 */
package de.braretix.onx.container.shared.model;

import de.braretix.onx.common.shared.model.StringId;

public abstract class StringItemId extends StringId implements ItemId {

    private static final long serialVersionUID = 1L;

    public StringItemId(final String idString) {
        super(idString);
    }

    @Override
    public String asString() {
        return getType().name() + "," + getId();
    }

    @Override
    public String getSqlString() {
        return asString();
    }

    @Override
    public String toString() {
        return asString();
    }
}
