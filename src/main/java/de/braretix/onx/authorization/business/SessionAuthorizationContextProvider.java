package de.braretix.onx.authorization.business;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public interface SessionAuthorizationContextProvider extends AuthorizationContextProvider {

    /**
     * @return the context of the logged-in user of the request, in the language chosen in the session
     * @throws com.ellebex.toro.common.shared.model.NotLoggedInException if no user is logged in
     */
    AuthorizationContext getAuthorizationContextForCurrentUser(HttpServletRequest req, HttpServletResponse resp);
}
