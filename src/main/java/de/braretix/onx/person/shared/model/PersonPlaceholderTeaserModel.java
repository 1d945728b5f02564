package de.braretix.onx.person.shared.model;

import de.braretix.onx.common.shared.model.PersonId;

/**
 * Teaser of a person whose profile the viewer may not read: a label in place of the name.
 */
public class PersonPlaceholderTeaserModel extends PersonTeaserModel {

    private static final long serialVersionUID = 1L;

    private final String _displayName;

    public PersonPlaceholderTeaserModel(final PersonId id, final String displayName, final boolean deleted,
            final boolean active, final boolean blocked) {
        setId(id);
        _displayName = displayName;
        setDeleted(deleted);
        setActive(active);
        setBlocked(blocked);
    }

    public String getDisplayName() {
        return _displayName;
    }
}
