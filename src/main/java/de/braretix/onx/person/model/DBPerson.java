package de.braretix.onx.person.model;

import com.ellebex.toro.account.shared.model.settings.BirthdayVisibility;
import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;

import java.io.Serializable;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * A person as stored in the table person. A new instance has no id until it is written.
 */
public class DBPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private PersonId _id;

    private UUID _uid;

    private @Nullable TenantId _tenantId;

    private @Nullable String _email;

    private @Nullable String _passwordHash;

    private String _firstName;

    private String _lastName;

    private @Nullable String _image;

    private @Nullable String _languageId;

    private boolean _active;

    private boolean _blocked;

    private boolean _deleted;

    private @Nullable Boolean _termsAccepted;

    private @Nullable BirthdayVisibility _birthdayVisibility;

    public DBPerson() {
    }

    public PersonId getId() {
        return _id;
    }

    public void setId(final PersonId id) {
        _id = id;
    }

    /**
     * The id other services know the person by.
     */
    public UUID getUid() {
        return _uid;
    }

    public void setUid(final UUID uid) {
        _uid = uid;
    }

    public @Nullable TenantId getTenantId() {
        return _tenantId;
    }

    public void setTenantId(final @Nullable TenantId tenantId) {
        _tenantId = tenantId;
    }

    public @Nullable String getEmail() {
        return _email;
    }

    public void setEmail(final @Nullable String email) {
        _email = email;
    }

    public @Nullable String getPasswordHash() {
        return _passwordHash;
    }

    public void setPasswordHash(final @Nullable String passwordHash) {
        _passwordHash = passwordHash;
    }

    public String getFirstName() {
        return _firstName;
    }

    public void setFirstName(final String firstName) {
        _firstName = firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public void setLastName(final String lastName) {
        _lastName = lastName;
    }

    /**
     * First and last name, e.g. "Ada Lovelace"; a missing part is left out.
     */
    public String getFullName() {
        return Joiner.on(' ').skipNulls().join(Strings.emptyToNull(_firstName), Strings.emptyToNull(_lastName));
    }

    /**
     * The first name, or the full name for a person without one.
     */
    public String getShortName() {
        return Strings.isNullOrEmpty(_firstName) ? getFullName() : _firstName;
    }

    /**
     * The file name of the profile image on the storage server, null without one.
     */
    public @Nullable String getImage() {
        return _image;
    }

    public void setImage(final @Nullable String image) {
        _image = image;
    }

    /**
     * The language the person chose, e.g. "de"; null for the default.
     */
    public @Nullable String getLanguageId() {
        return _languageId;
    }

    public void setLanguageId(final @Nullable String languageId) {
        _languageId = languageId;
    }

    public boolean isActive() {
        return _active;
    }

    public void setActive(final boolean active) {
        _active = active;
    }

    public boolean isBlocked() {
        return _blocked;
    }

    public void setBlocked(final boolean blocked) {
        _blocked = blocked;
    }

    public boolean isDeleted() {
        return _deleted;
    }

    public void setDeleted(final boolean deleted) {
        _deleted = deleted;
    }

    /**
     * Null until the person was asked.
     */
    public @Nullable Boolean getTermsAccepted() {
        return _termsAccepted;
    }

    public void setTermsAccepted(final @Nullable Boolean termsAccepted) {
        _termsAccepted = termsAccepted;
    }

    public @Nullable BirthdayVisibility getBirthdayVisibility() {
        return _birthdayVisibility;
    }

    public void setBirthdayVisibility(final @Nullable BirthdayVisibility birthdayVisibility) {
        _birthdayVisibility = birthdayVisibility;
    }

    /**
     * The password hash is left out.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("id", _id)
            .add("uid", _uid)
            .add("tenantId", _tenantId)
            .add("email", _email)
            .add("name", getFullName())
            .add("active", _active)
            .add("blocked", _blocked)
            .add("deleted", _deleted)
            .toString();
    }
}
