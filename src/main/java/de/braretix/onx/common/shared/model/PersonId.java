/*
 * LongId for persons that converts to and from ProfileId with the same numeric value and parses
 * strings through GlobalId.parseId.
 */
package de.braretix.onx.common.shared.model;

import de.braretix.onx.container.shared.model.GlobalId;

import org.jspecify.annotations.Nullable;

public final class PersonId extends LongId {

	private static final long serialVersionUID = 6061894164047874335L;

	public PersonId(final long id) {
		super(id);
	}

	@Deprecated
	public PersonId() {
	}

	public static @Nullable PersonId parse(final @Nullable String s) {
		return valueOf(GlobalId.parseId(s));
	}

	/**
	 * Null input gives null; otherwise the value is unboxed into a new id.
	 */
	public static @Nullable PersonId valueOf(final @Nullable Long l) {
		return l != null ? new PersonId(l.longValue()) : null;
	}

	/**
	 * Unlike the Long overload, a null ProfileId throws NullPointerException here.
	 */
	public static PersonId valueOf(final ProfileId id) {
		return id.asPersonId();
	}

	public ProfileId asProfileId() {
		return new ProfileId(this.getId());
	}

	/**
	 * Getter-style alias for {@link #asProfileId()}.
	 * 
	 * @return this as profileId
	 */
	public ProfileId getAsProfileId() {
		return this.asProfileId();
	}
}
