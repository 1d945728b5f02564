package de.braretix.onx.authorization.business;

import de.braretix.onx.common.shared.model.PersonId;

public interface AuthorizationContextProvider {

    /**
     * @return the context of the person, in the person's tenant and language
     */
    AuthorizationContext getAuthorizationContextForUser(PersonId userId);
}
