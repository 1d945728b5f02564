/*
 * Pairs an authority string with a Modifier whose three flags decide whether the authority is
 * visible, a default and forced. The isForced, isDefault and isVisible methods read straight
 * through to the modifier. The static predicates and TO_NAME let Guava collection utilities filter
 * or map lists of models. Equality and hashing use both the authority and the modifier, so the
 * same authority with a different modifier is a different value.
 */
package de.braretix.onx.common.shared.model;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;

import de.braretix.onx.util.shared.NullIsFalsePredicate;

import java.io.Serializable;

import org.jspecify.annotations.Nullable;

public class AuthorityModel implements Serializable {

	/**
	 * Each constant fixes the three flags. DEFAULT is visible and default, FORCED is visible and
	 * forced, HIDDEN is forced but not visible, and NONE is only visible. No constant is both
	 * default and forced.
	 */
	public static enum Modifier {
		DEFAULT(true, true, false),
		FORCED(true, false, true),
		HIDDEN(false, false, true),
		NONE(true, false, false);

		private final boolean _visible;
		private final boolean _default;
		private final boolean _forced;

		Modifier(final boolean isVisible, final boolean isDefault, final boolean isForced) {
			this._visible = isVisible;
			this._default = isDefault;
			this._forced = isForced;
		}

		public boolean isVisible() {
			return this._visible;
		}

		public boolean isDefault() {
			return this._default;
		}

		public boolean isForced() {
			return this._forced;
		}
	}

	/**
	 * applySafe dereferences input with no null check of its own, so null handling is left to
	 * NullIsFalsePredicate.
	 */
	public static final Predicate<AuthorityModel> IS_FORCED = new NullIsFalsePredicate<AuthorityModel>() {
		@Override
		protected boolean applySafe(final AuthorityModel input) {
			return input.isForced();
		}
	};
	public static final Predicate<AuthorityModel> IS_DEFAULT = new NullIsFalsePredicate<AuthorityModel>() {
		@Override
		protected boolean applySafe(final AuthorityModel input) {
			return input.isDefault();
		}
	};
	public static final Predicate<AuthorityModel> IS_VISIBLE = new NullIsFalsePredicate<AuthorityModel>() {
		@Override
		protected boolean applySafe(final AuthorityModel input) {
			return input.isVisible();
		}
	};
	/**
	 * Maps a null model to a null name instead of throwing.
	 */
	public static final Function<AuthorityModel, String> TO_NAME = new Function<AuthorityModel, String>() {
		@Override
		public @Nullable String apply(final AuthorityModel input) {
			return input != null ? input.getAuthority() : null;
		}
	};

	private static final long serialVersionUID = 1L;

	private final String _authority;
	private final Modifier _modifier;

	public AuthorityModel(final String authority, final Modifier modifier) {
		this._authority = authority;
		this._modifier = modifier;
	}

	public String getAuthority() {
		return this._authority;
	}

	/**
	 * The constructor does not check the modifier, so with a null modifier this and the two
	 * methods below throw NullPointerException.
	 */
	public boolean isForced() {
		return this._modifier.isForced();
	}

	public boolean isDefault() {
		return this._modifier.isDefault();
	}

	public boolean isVisible() {
		return this._modifier.isVisible();
	}

	public Modifier getModifier() {
		return this._modifier;
	}

	@Override
	public boolean equals(final Object obj) {
		// instanceof also admits subclasses, and Objects.equal tolerates a null authority or
		// modifier.
		return this == obj || obj != null && obj instanceof AuthorityModel
			&& Objects.equal(((AuthorityModel) obj)._authority, this._authority)
			&& Objects.equal(((AuthorityModel) obj)._modifier, this._modifier);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this._authority, this._modifier);
	}

	@Override
	public String toString() {
		return MoreObjects
			.toStringHelper(this)
			.add("authority", this._authority)
			.add("modifier", this._modifier)
			.toString();
	}
}
