/*
 * Holds one person's profile as fixed values: names and titles, image, roles, status flags, the
 * actions allowed on it, its attributes, birthday settings and time zone. Every field is final and
 * is set once from the constructor, and each getter returns the stored reference unchanged. The
 * title, additional title, image URL, attributes, birthday, birthday visibility and time zone may
 * be null; the other fields carry no nullable marker.
 */
package de.braretix.onx.profile.model;

import com.ellebex.toro.account.shared.model.settings.Birthday;
import com.ellebex.toro.account.shared.model.settings.BirthdayVisibility;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.PersonRole;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.TimeZone;
import de.braretix.onx.common.shared.model.action.Action;

import org.jspecify.annotations.Nullable;

public class Profile {

    private final ProfileId _id;

    private final @Nullable String _title;

    private final String _firstName;

    private final String _lastName;

    private final @Nullable String _additionalTitle;

    private final String _fullName;

    private final @Nullable String _imageUrl;

    private final ImmutableSet<PersonRole> _roles;

    private final boolean _active;

    private final boolean _blocked;

    private final boolean _deleted;

    /**
     * The visible flag is stored independently of the active, blocked and deleted flags; this
     * class enforces no relation among the four.
     */
    private final boolean _visible;

    private final ImmutableSet<Action> _allowedActions;

    private final boolean _editRolesAllowed;

    private final @Nullable ProfileAttributes _profileAttributes;

    private final boolean _usesDefaultImage;

    private final @Nullable Birthday _birthday;

    private final @Nullable BirthdayVisibility _birthdayVisibility;

    private final @Nullable TimeZone _timezone;

    /**
     * Each argument is assigned as given, with no null checks, copying or derivation; fullName is
     * stored separately and is not rebuilt here from the title, first name and last name. Several
     * adjacent parameters share a type, so swapped arguments such as firstName and lastName, or
     * active and blocked, still compile.
     */
    public Profile(
        final ProfileId id,
        final @Nullable String title,
        final String firstName,
        final String lastName,
        final @Nullable String additionalTitle,
        final String fullName,
        final @Nullable String imageUrl,
        final ImmutableSet<PersonRole> roles,
        final boolean active,
        final boolean blocked,
        final boolean deleted,
        final boolean visible,
        final ImmutableSet<Action> allowedActions,
        final boolean editRolesAllowed,
        final @Nullable ProfileAttributes profileAttributes,
        final boolean usesDefaultImage,
        final @Nullable Birthday birthday,
        final @Nullable BirthdayVisibility birthdayVisibility,
        final @Nullable TimeZone timezone) {

        _id = id;
        _title = title;
        _firstName = firstName;
        _lastName = lastName;
        _additionalTitle = additionalTitle;
        _fullName = fullName;
        _imageUrl = imageUrl;
        _roles = roles;
        _active = active;
        _blocked = blocked;
        _deleted = deleted;
        _visible = visible;
        _allowedActions = allowedActions;
        _editRolesAllowed = editRolesAllowed;
        _profileAttributes = profileAttributes;
        _usesDefaultImage = usesDefaultImage;
        _birthday = birthday;
        _birthdayVisibility = birthdayVisibility;
        _timezone = timezone;
    }

    public ProfileId getId() {
        return _id;
    }

    public @Nullable String getTitle() {
        return _title;
    }

    public @Nullable String getAdditionalTitle() {
        return _additionalTitle;
    }

    public String getFirstName() {
        return _firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public String getFullName() {
        return _fullName;
    }

    public @Nullable String getImageUrl() {
        return _imageUrl;
    }

    public ImmutableSet<PersonRole> getRoles() {
        return _roles;
    }

    public boolean isActive() {
        return _active;
    }

    public boolean isBlocked() {
        return _blocked;
    }

    public boolean isDeleted() {
        return _deleted;
    }

    public boolean isVisible() {
        return _visible;
    }

    /**
     * Returns the flag passed to the constructor; it is not computed from imageUrl.
     */
    public boolean isUsesDefaultImage() {
        return _usesDefaultImage;
    }

    public ImmutableSet<Action> getAllowedActions() {
        return _allowedActions;
    }

    public boolean isEditRolesAllowed() {
        return _editRolesAllowed;
    }

    public @Nullable ProfileAttributes getProfileAttributes() {
        return _profileAttributes;
    }

    public @Nullable Birthday getBirthday() {
        return _birthday;
    }

    public @Nullable BirthdayVisibility getBirthdayVisibility() {
        return _birthdayVisibility;
    }

    public @Nullable TimeZone getTimezone() {
        return _timezone;
    }

    @Override
    public String toString() {

        // Roles and allowed actions are printed as their sizes rather than their contents, so a
        // set of three roles shows as roles=3. Absent nullable fields print as null.
        return MoreObjects.toStringHelper(getClass())
            .add("id", _id)
            .add("title", _title)
            .add("fullName", _fullName)
            .add("firstName", _firstName)
            .add("lastName", _lastName)
            .add("additionalTitle", _additionalTitle)
            .add("imageUrl", _imageUrl)
            .add("roles", _roles.size())
            .add("active", _active)
            .add("blocked", _blocked)
            .add("deleted", _deleted)
            .add("visible", _visible)
            .add("editRolesAllowed", _editRolesAllowed)
            .add("allowedActions", _allowedActions.size())
            .add("profileAttributes", _profileAttributes)
            .add("usesDefaultImage", _usesDefaultImage)
            .add("birthday", _birthday)
            .add("birthdayVisibility", _birthdayVisibility)
            .add("timezone", _timezone)
            .toString();

    }

}
