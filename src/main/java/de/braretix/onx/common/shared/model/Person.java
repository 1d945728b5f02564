/*
 * Serializable value wrapping a PersonId, whose identity is the id alone. The id is compared and
 * hashed through a one-element array, so two Person objects with equal ids are equal.
 */
package de.braretix.onx.common.shared.model;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.Arrays;

public final class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PersonId _personId;

	public Person(final PersonId personId) {
		this._personId = personId;
	}

	public PersonId getId() {
		return this._personId;
	}

	private Object[] hashObjects() {
		return new Object[] { this._personId };
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.hashObjects());
	}

	@Override
	public boolean equals(final Object obj) {
		// instanceof is false for null, so no separate null check is needed, and two persons with
		// null ids are equal.
		return this == obj || obj instanceof Person && Arrays.equals(this.hashObjects(), ((Person) obj).hashObjects());
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("personId", this._personId).toString();
	}
}
