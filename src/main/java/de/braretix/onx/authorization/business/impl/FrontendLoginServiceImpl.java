package de.braretix.onx.authorization.business.impl;

import de.braretix.onx.authorization.business.FrontendLoginService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class FrontendLoginServiceImpl implements FrontendLoginService {

	/**
	 * Invalidates the session, with what it holds (e.g. the chosen language), and clears the
	 * security context of the request.
	 */
	@Override
	public void logout(final HttpServletRequest req, final HttpServletResponse resp) {
		final HttpSession session = req.getSession(false);
		if (session != null) {
			session.invalidate();
		}
		SecurityContextHolder.clearContext();
	}
}
