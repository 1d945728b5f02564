package de.braretix.onx.person.business.events;

import de.braretix.onx.common.business.events.ServerEvent;
import de.braretix.onx.common.shared.model.PersonId;

/**
 * Something of a person's profile changed.
 */
public class ProfileChangedEvent implements ServerEvent {

    private final PersonId _personId;

    /**
     * @param personId the personId of the profile owner
     */
    public ProfileChangedEvent(final PersonId personId) {
        _personId = personId;
    }

    public PersonId getPersonId() {
        return _personId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + _personId + "]";
    }
}
