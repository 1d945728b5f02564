package de.braretix.onx.person.integration.persistence.ibatis;

import de.braretix.onx.common.integration.persistence.ibatis.AbstractLongIdTypeHandlerCallback;
import de.braretix.onx.common.shared.model.PersonId;

/**
 * Maps a {@link PersonId} to a BIGINT column and back.
 */
public class PersonIdTypeHandlerCallback extends AbstractLongIdTypeHandlerCallback<PersonId> {
    public PersonIdTypeHandlerCallback() {
        super(PersonId.class);
    }
}
