/*
 * Enumerates the item kinds and dispatches each constant to its matching ItemTypeVisitor method,
 * so callers branch on type without a switch; a new constant needs its own accept body because
 * accept is abstract.
 */
package de.braretix.onx.container.shared.model;

import de.braretix.onx.common.shared.model.Type;

public enum ItemType implements Type {

    PROFILE {

        @Override
        public <T> T accept(final ItemTypeVisitor<T> v) {
            return v.visitProfile();
        }
    },

    DRIVE_DOCUMENT {

        @Override
        public <T> T accept(final ItemTypeVisitor<T> v) {
            return v.visitDriveDocument();
        }
    },

    TENANT {

        @Override
        public <T> T accept(final ItemTypeVisitor<T> v) {
            return v.visitTenant();
        }
    };

    public abstract <T> T accept(final ItemTypeVisitor<T> v);

}
