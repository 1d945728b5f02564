/*
 * Builds DefaultAuthorizationContextWithUserId instances for a given person id or for the user of
 * the current request. Both paths share one person-independent context, the permission connector
 * and the default language from Settings. They differ only in where the tenant and the session
 * language come from.
 */
package de.braretix.onx.authorization.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.business.BasePersonIndependentAuthorizationContext;
import de.braretix.onx.authorization.business.SessionAuthorizationContextProvider;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.security.SecurityUtils;
import de.braretix.permission.client.rest.PermissionRequestConnector;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Locale;

import org.springframework.stereotype.Service;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;
import org.springframework.web.util.WebUtils;

/**
 * Makes the contexts of users. The current user is the one of the security context; the language
 * chosen in the session (the locale resolver keeps it there) comes before the person's own.
 */
@Service
public class SessionAuthorizationContextProviderImpl implements SessionAuthorizationContextProvider {

	private final Settings _settings;
	private final PersonService _personService;
	private final PermissionRequestConnector _permissionRequestConnector;
	private final BasePersonIndependentAuthorizationContext _basePersonIndependentAuthorizationContext;

	public SessionAuthorizationContextProviderImpl(final Settings settings, final PersonService personService,
			final PermissionRequestConnector permissionRequestConnector) {
		_settings = settings;
		_personService = personService;
		_permissionRequestConnector = permissionRequestConnector;
		// Created once and shared by every context this provider makes.
		_basePersonIndependentAuthorizationContext = new BasePersonIndependentAuthorizationContext(personService);
	}

	@Override
	public AuthorizationContext getAuthorizationContextForUser(final PersonId userId) {
		// A missing person gives a context with a null tenant rather than an error.
		final DBPerson person = _personService.getPersonById(userId);
		// The session language is null here, as no request is involved.
		return new DefaultAuthorizationContextWithUserId(userId, person != null ? person.getTenantId() : null, null,
				_settings.defaultLanguage(), _basePersonIndependentAuthorizationContext, _permissionRequestConnector);
	}

	@Override
	public AuthorizationContext getAuthorizationContextForCurrentUser(final HttpServletRequest req,
			final HttpServletResponse resp) {
		// The attribute holds the Locale that SessionLocaleResolver stored; it is null when there
		// is no session or no language was chosen.
		final Locale locale = (Locale) WebUtils.getSessionAttribute(req, SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
		// User and tenant come from the security context; a locale such as Locale.GERMANY is
		// passed as "de_DE", and without one null is passed.
		return new DefaultAuthorizationContextWithUserId(SecurityUtils.getNonnullUserId(),
				SecurityUtils.getTenantId().orElse(null), locale != null ? locale.toString() : null,
				_settings.defaultLanguage(), _basePersonIndependentAuthorizationContext, _permissionRequestConnector);
	}
}
