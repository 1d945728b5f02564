/*
 * Wraps a stored person as an item: its id becomes a profile id, its tenant serves as parent, and
 * visitors get the ProfileItem case.
 */
package de.braretix.onx.person.shared.server.model;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.container.shared.model.ItemId;
import de.braretix.onx.container.shared.server.model.Item;
import de.braretix.onx.container.shared.server.model.ItemVisitor;
import de.braretix.onx.person.model.DBPerson;

import org.jspecify.annotations.Nullable;

/**
 * A person's profile as an item; its parent is the person's tenant.
 */
public class ProfileItem implements Item<ProfileId> {

    private final DBPerson _person;

    public ProfileItem(final DBPerson person) {
        _person = person;
    }

    public DBPerson getPerson() {
        return _person;
    }

    @Override
    public ProfileId getId() {
        // Needs a person that has an id, that is one already written; without one getId() is null
        // and this call fails.
        return _person.getId().asProfileId();
    }

    @Override
    public @Nullable ItemId getParentId() {
        // Null for a person without tenant, so such an item has no parent.
        return _person.getTenantId();
    }

    @Override
    public <T> T accept(final ItemVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
