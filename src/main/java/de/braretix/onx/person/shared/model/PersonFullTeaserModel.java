/*
 * Holds the readable data of a person teaser on top of the id and status flags kept by
 * PersonTeaserModel; every field is filled one by one through its setter.
 */
package de.braretix.onx.person.shared.model;

import org.jspecify.annotations.Nullable;

/**
 * Teaser of a person whose profile the viewer may read.
 */
public class PersonFullTeaserModel extends PersonTeaserModel {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, like the full name below; nothing here derives either from the first and
     * last name, so the two pairs agree only if the caller sets them together.
     */
    private String _shortName;

    private String _fullName;

    private @Nullable String _logo;

    private @Nullable String _languageId;

    private String _firstname;

    private String _lastname;

    public String getShortName() {
        return _shortName;
    }

    public void setShortName(final String shortName) {
        _shortName = shortName;
    }

    public String getFullName() {
        return _fullName;
    }

    public void setFullName(final String fullName) {
        _fullName = fullName;
    }

    /**
     * The image file name, null without one.
     */
    public @Nullable String getLogo() {
        return _logo;
    }

    public void setLogo(final @Nullable String logo) {
        _logo = logo;
    }

    public @Nullable String getLanguageId() {
        return _languageId;
    }

    public void setLanguageId(final @Nullable String languageId) {
        _languageId = languageId;
    }

    public String getFirstname() {
        return _firstname;
    }

    public void setFirstname(final String firstname) {
        _firstname = firstname;
    }

    public String getLastname() {
        return _lastname;
    }

    public void setLastname(final String lastname) {
        _lastname = lastname;
    }
}
