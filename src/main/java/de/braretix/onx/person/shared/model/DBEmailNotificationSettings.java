/*
 * A serializable value that pairs a PersonId with a single flag telling whether email
 * notifications are on. It can be built directly or from an EmailNotificationSettings, of which
 * only isEmailNotificationConcernMe is kept. Equality and hash both use the person id and the
 * flag, so two records for the same person with different flags are unequal.
 */
package de.braretix.onx.person.shared.model;

import com.google.common.base.Function;
import com.google.common.base.Objects;

import de.braretix.onx.common.shared.model.PersonId;

import java.io.Serializable;

import org.jspecify.annotations.Nullable;

public class DBEmailNotificationSettings implements Serializable {
	/**
	 * Guava function for mapping instances to their ids; a null input yields null instead of
	 * throwing.
	 */
	public static final Function<DBEmailNotificationSettings, PersonId> GET_PERSON_ID = new Function<DBEmailNotificationSettings, PersonId>() {
		@Override
		public @Nullable PersonId apply(final DBEmailNotificationSettings input) {
			return (input != null) ? input.getPersonId() : null;
		}
	};
	private static final long serialVersionUID = 1L;

	private PersonId _personId;

	private boolean _emailNotificationsActivated;

	/**
	 * Leaves _personId null and the flag false until the setters are called.
	 */
	@Deprecated
	public DBEmailNotificationSettings() {
	}

	public DBEmailNotificationSettings(final PersonId personId, final boolean emailNotificationsActivated) {
		_personId = personId;
		_emailNotificationsActivated = emailNotificationsActivated;
	}

	/**
	 * setting must not be null. For example, a setting whose isEmailNotificationConcernMe returns
	 * true gives a record with emailNotificationsActivated true.
	 */
	public DBEmailNotificationSettings(final PersonId personId, final EmailNotificationSettings setting) {
		this(personId, setting.isEmailNotificationConcernMe());
	}

	public PersonId getPersonId() {
		return _personId;
	}

	public void setPersonId(final PersonId personId) {
		_personId = personId;
	}

	public boolean isEmailNotificationsActivated() {
		return _emailNotificationsActivated;
	}

	public void setEmailNotificationsActivated(final boolean emailNotificationsActivated) {
		_emailNotificationsActivated = emailNotificationsActivated;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_personId, _emailNotificationsActivated);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so an instance of a subclass never equals a plain instance.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DBEmailNotificationSettings other = (DBEmailNotificationSettings) obj;
		return Objects.equal(_personId, other._personId) && (_emailNotificationsActivated == other._emailNotificationsActivated);
	}

	@Override
	public String toString() {
		return "DBEmailNotificationSettings[" + _personId + ", " + _emailNotificationsActivated + "]";
	}
}
