package de.braretix.onx.person.shared.model;

import de.braretix.onx.common.shared.model.PersonId;

import java.io.Serializable;

/**
 * What a list shows of a person: a full teaser for a profile the viewer may read, a placeholder
 * otherwise.
 */
public abstract class PersonTeaserModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private PersonId _id;

    private boolean _active;

    private boolean _blocked;

    private boolean _deleted;

    public PersonId getId() {
        return _id;
    }

    public void setId(final PersonId id) {
        _id = id;
    }

    public boolean isActive() {
        return _active;
    }

    public void setActive(final boolean active) {
        _active = active;
    }

    public boolean isBlocked() {
        return _blocked;
    }

    public void setBlocked(final boolean blocked) {
        _blocked = blocked;
    }

    public boolean isDeleted() {
        return _deleted;
    }

    public void setDeleted(final boolean deleted) {
        _deleted = deleted;
    }
}
