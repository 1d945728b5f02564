/*
 * Answers a known user's role checks by asking the permission service which of the requested roles
 * it grants to the user's profile id. Subclasses supply the user id and the person-independent
 * context that loads the user's person.
 */
package de.braretix.onx.authorization.business.impl;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.business.BasePersonIndependentAuthorizationContext;
import de.braretix.onx.authorization.business.ItemRole;
import de.braretix.onx.container.shared.model.ItemId;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.permission.client.model.Role;
import de.braretix.permission.client.rest.PermissionRequestConnector;

import org.jspecify.annotations.Nullable;

/**
 * The context of a known user, whose roles the permission service decides.
 */
public abstract class AbstractAuthorizationContextWithUserId implements AuthorizationContext {

	private final PermissionRequestConnector _permissionRequestConnector;

	protected AbstractAuthorizationContextWithUserId(final PermissionRequestConnector permissionRequestConnector) {
		_permissionRequestConnector = permissionRequestConnector;
	}

	public abstract BasePersonIndependentAuthorizationContext getPersonIndependentAuthorizationContext();

	/**
	 * @return the user's person, or null if there is none
	 */
	protected @Nullable DBPerson getCurrentPerson() {
		return getPersonIndependentAuthorizationContext().getPerson(getUserId());
	}

	@Override
	public boolean may(final Role role) {
		// A request with one role; the role counts as held exactly when the service grants
		// anything back.
		return !_permissionRequestConnector.getGrantedRoles(getUserId().asProfileId().asString(), ImmutableSet.of(role))
				.isEmpty();
	}

	@Override
	public <I extends ItemId> ImmutableSet<I> filterRoles(final ImmutableCollection<? extends ItemRole<I>> roles) {
		// All item roles go in one request, keyed by the user's profile id as a string; an empty
		// input still makes a request, with an empty set.
		final ImmutableSet<Role> granted = _permissionRequestConnector.getGrantedRoles(
				getUserId().asProfileId().asString(),
				roles.stream().map(ItemRole::getPermissionRole).collect(ImmutableSet.toImmutableSet()));
		// Keeps the items whose permission role is in the granted set, so matching relies on equal
		// Role values, and two granted roles on one item give that item once. E.g. read roles on
		// profiles A and B with only A's granted give {A}.
		return roles.stream().filter(role -> granted.contains(role.getPermissionRole())).map(ItemRole::getItemId)
				.collect(ImmutableSet.toImmutableSet());
	}
}
