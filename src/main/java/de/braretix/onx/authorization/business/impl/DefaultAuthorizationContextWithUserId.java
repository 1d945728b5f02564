/*
 * Answers authorization queries for one logged-in user from values fixed at construction: a user
 * id, an optional tenant, an optional locale, a default locale and a shared person-independent
 * context. The permission connector is handed to the superclass. The locale is resolved again on
 * each call, and tenant access comes as an Optional or as a lookup that fails when no tenant was
 * given.
 */
package de.braretix.onx.authorization.business.impl;

import com.ellebex.toro.common.shared.model.NotLoggedInException;

import de.braretix.onx.authorization.business.BasePersonIndependentAuthorizationContext;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.permission.client.rest.PermissionRequestConnector;

import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * Context for a logged-in user, so isAuthenticatedUser is always true.
 */
public class DefaultAuthorizationContextWithUserId extends AbstractAuthorizationContextWithUserId {
	private final PersonId _userId;
	private final @Nullable TenantId _tenantId;
	private final @Nullable String _locale;
	private final BasePersonIndependentAuthorizationContext _basePersonIndependentAuthorizationContext;
	private final String _defaultLocale;

	/**
	 * Nothing is null-checked here; a null tenantId or locale later selects the empty or fallback
	 * path.
	 */
	DefaultAuthorizationContextWithUserId(final PersonId userId, final @Nullable TenantId tenantId,
			final @Nullable String locale, final String defaultLocale,
			final BasePersonIndependentAuthorizationContext basePersonIndependentAuthorizationContext,
			final PermissionRequestConnector permissionRequestConnector) {
		super(permissionRequestConnector);
		_userId = userId;
		_tenantId = tenantId;
		_locale = locale;
		_defaultLocale = defaultLocale;
		_basePersonIndependentAuthorizationContext = basePersonIndependentAuthorizationContext;
	}

	/**
	 * Fallback order: the explicit locale, then the current person's language id, then the
	 * configured default.
	 */
	@Override
	public final String getLocale() {
		if (_locale != null) {
			return _locale;
		}
		// Reached only when no explicit locale was given, so the person lookup is skipped
		// otherwise; with a null locale and a person whose language id is "de", "de" is returned.
		DBPerson currentPerson = getCurrentPerson();
		if (currentPerson != null) {
			String languageId = currentPerson.getLanguageId();
			if (languageId != null) {
				return languageId;
			}
		}
		return _defaultLocale;
	}

	@Override
	public final PersonId getUserId() {
		return _userId;
	}

	/**
	 * Throws NotLoggedInException when no tenant is set. Callers that can run without a tenant use
	 * getOptionalTenantId.
	 */
	@Override
	public TenantId getTenantId() {
		// The lambda runs only when the tenant is absent, so the message is never formatted for
		// the normal case.
		return getOptionalTenantId().orElseThrow(
				() -> new NotLoggedInException(String.format("user %s is not logged in to a tenant", _userId)));
	}

	@Override
	public Optional<TenantId> getOptionalTenantId() {
		// A null tenant becomes an empty Optional rather than an error.
		return Optional.ofNullable(_tenantId);
	}

	@Override
	public BasePersonIndependentAuthorizationContext getPersonIndependentAuthorizationContext() {
		return _basePersonIndependentAuthorizationContext;
	}

	@Override
	public boolean isAuthenticatedUser() {
		return true;
	}
}
