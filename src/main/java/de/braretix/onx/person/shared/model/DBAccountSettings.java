/*
 * A mutable, serializable holder for one person's account settings: id, current email, requested
 * new email, name parts, and old and new password. The Field annotations attach ids to six of the
 * fields, and first and last name are marked required. The NameSettings getters expose title,
 * first name, last name and additional title.
 */
package de.braretix.onx.person.shared.model;

import com.google.common.base.MoreObjects;

import de.braretix.onx.common.shared.model.Field;
import de.braretix.onx.common.shared.model.PersonId;

import java.io.Serializable;

import org.jspecify.annotations.Nullable;

public class DBAccountSettings implements NameSettings, Serializable {

  	private static final long serialVersionUID = 1L;

  	private PersonId _personId;

  	private String _email;

  	/**
  	 * Nullable, unlike _email, so it can stay null while _email is set.
  	 */
  	@Field(id = "person.new.email")
  	@Nullable
  	private String _newmail;

  	@Nullable
  	@Field(id = "person.title")
  	private String _title;

  	@Field(id = "person.firstname", required = true)
  	private String _firstName;

  	@Field(id = "person.lastname", required = true)
  	private String _lastName;

  	/**
  	 * Only this password field has no Field annotation; _newPassword is tied to the id
  	 * person.password.
  	 */
  	private String _oldPassword;

  	@Field(id = "person.password")
  	private String _newPassword;

  	@Nullable
  	@Field(id = "person.additionalTitle")
  	private String _additionalTitle;

  	public DBAccountSettings() {
  	}

  	public PersonId getPersonId() {
  		return _personId;
  	}

  	public void setPersonId(final PersonId personId) {
  		_personId = personId;
  	}

  	public String getEmail() {
  		return _email;
  	}

  	public void setEmail(final String email) {
  		_email = email;
  	}

  	public @Nullable String getNewmail() {
  		return _newmail;
  	}

  	public void setNewmail(final @Nullable String newmail) {
  		_newmail = newmail;
  	}

  	@Override
  	@Nullable
  	public String getTitle() {
  		return _title;
  	}

  	public void setTitle(@Nullable final String title) {
  		_title = title;
  	}

  	@Override
  	public String getFirstName() {
  		return _firstName;
  	}

  	public void setFirstName(final String firstName) {
  		_firstName = firstName;
  	}

  	@Override
  	public String getLastName() {
  		return _lastName;
  	}

  	public void setLastName(final String lastName) {
  		_lastName = lastName;
  	}

  	public String getOldPassword() {
  		return _oldPassword;
  	}

  	public void setOldPassword(final String oldPassword) {
  		_oldPassword = oldPassword;
  	}

  	public String getNewPassword() {
  		return _newPassword;
  	}

  	public void setNewPassword(final String newPassword) {
  		_newPassword = newPassword;
  	}

  	@Override
  	@Nullable
  	public String getAdditionalTitle() {
  		return _additionalTitle;
  	}

  	public void setAdditionalTitle(@Nullable final String additionalTitle) {
  		_additionalTitle = additionalTitle;
  	}

  	/**
  	 * Lists every field except _oldPassword and _newPassword, so neither password appears in the
  	 * string.
  	 */
  	@Override
  	public String toString() {
  		return MoreObjects.toStringHelper(this) //
  				.add("personId", _personId) //
  				.add("email", _email) //
  				.add("newmail", _newmail) //
  				.add("title", _title) //
  				.add("firstName", _firstName) //
  				.add("lastName", _lastName) //
  				.add("additionalTitle", _additionalTitle) //
  				.toString();
  	}

}
