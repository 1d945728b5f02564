/*
 * GlobalId of item type PROFILE that shares its numeric id with PersonId, so asPersonId and
 * PersonId.asProfileId convert back and forth without change. parse and parseNonnull go through
 * GlobalId.parse. Both reject a parsed id of any other item type with IdParseException.
 */
package de.braretix.onx.common.shared.model;

import com.google.common.base.Function;

import de.braretix.onx.container.shared.model.GlobalId;
import de.braretix.onx.container.shared.model.IdParseException;
import de.braretix.onx.container.shared.model.ItemIdVisitor;
import de.braretix.onx.container.shared.model.ItemType;

import org.jspecify.annotations.Nullable;

public final class ProfileId extends GlobalId implements TenantManagerId {

	public static final String PROFILE_PREFIX = "PROFILE,";

	/**
	 * Maps null to null even though the declared return type is not marked nullable.
	 */
	public static final Function<ProfileId, PersonId> TO_PERSON_ID = new Function<ProfileId, PersonId>() {
		@Override
		public PersonId apply(final @Nullable ProfileId input) {
			if (input == null) {
				return null;
			}
			return input.asPersonId();
		}
	};

	private static final long serialVersionUID = -6822976788908499274L;

	public ProfileId(final long id) {
		super(id);
	}

	@Override
	public ItemType getType() {
		return ItemType.PROFILE;
	}

	public PersonId asPersonId() {
		return new PersonId(this.getId());
	}

	/**
	 * Double dispatch that calls the visitor's ProfileId overload.
	 */
	@Override
	public <T> T accept(final ItemIdVisitor<T> v) {
		return v.visit(this);
	}

	public static @Nullable ProfileId valueOf(final @Nullable PersonId personId) {
		return personId != null ? personId.asProfileId() : null;
	}

	/**
	 * The Long is auto-unboxed, so a null id throws NullPointerException.
	 */
	public static ProfileId valueOf(final Long id) {
		return new ProfileId(id);
	}

	/**
	 * A null string, or one that GlobalId.parse turns into null, yields null, while a parsed id of
	 * another type throws.
	 */
	public static @Nullable ProfileId parse(final @Nullable String string) {
		if (string == null) {
			return null;
		}

		final @Nullable GlobalId id = GlobalId.parse(string);

		if (id == null) {
			return null;
		} else if (id instanceof ProfileId) {
			return (ProfileId) id;
		} else {
			throw new IdParseException("Failed to parse '" + string + "' to ProfiledId");
		}
	}

	/**
	 * Unlike parse, a null GlobalId result fails the instanceof check and throws IdParseException.
	 */
	public static ProfileId parseNonnull(final String string) {
		final GlobalId id = GlobalId.parse(string);

		if (id instanceof ProfileId) {
			return (ProfileId) id;
		} else {
			throw new IdParseException("Failed to parse '" + string + "' to ProfiledId");
		}
	}

}
