package de.braretix.onx.authorization.business;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public interface FrontendLoginService {

    /**
     * Ends the login of the request's user: the session and the user's authentication are gone.
     */
    void logout(HttpServletRequest req, HttpServletResponse resp);
}
