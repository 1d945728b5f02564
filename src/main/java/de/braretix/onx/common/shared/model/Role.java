/*
 * Role combines Authority and AuthorityCreator and offers TO_NAME for mapping roles to names. It
 * also defines a visitor with one method for each of four kinds of static role. DefaultRoleVisitor
 * routes all four visits to visitDefault, so a subclass overrides only the cases it handles
 * differently.
 */
package de.braretix.onx.common.shared.model;

import com.google.common.base.Function;

import de.braretix.onx.authorization.business.StaticPermissionRole;
import de.braretix.onx.authorization.business.StaticRole;
import de.braretix.onx.util.shared.NullPermeableFunction;

public interface Role extends Authority, AuthorityCreator {

	/**
	 * applySafe reads the name with no null check of its own; null handling is left to
	 * NullPermeableFunction.
	 */
	public static final Function<Role, String> TO_NAME = new NullPermeableFunction<Role, String>() {
		@Override
		protected String applySafe(final Role input) {
			return input.getName();
		}
	};

	public static interface RoleVisitor<T> {
		T visitAll(StaticRole role);

		T visitLoggedIn(StaticRole role);

		T visitProfileOwner(StaticRole role);

		T visitPermissionRole(StaticPermissionRole role);
	}

	public static abstract class DefaultRoleVisitor<T> implements RoleVisitor<T> {
		@Override
		public T visitAll(final StaticRole role) {
			return this.visitDefault(role);
		}

		@Override
		public T visitLoggedIn(final StaticRole role) {
			return this.visitDefault(role);
		}

		@Override
		public T visitProfileOwner(final StaticRole role) {
			return this.visitDefault(role);
		}

		@Override
		public T visitPermissionRole(final StaticPermissionRole role) {
			// Passing a StaticPermissionRole to visitDefault compiles only because it is a
			// StaticRole subtype.
			return this.visitDefault(role);
		}

		protected abstract T visitDefault(StaticRole role);
	}
}
