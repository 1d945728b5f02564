package de.braretix.onx.design.shared.model;

/**
 * A look of the platform, given by its style sheet.
 */
public class Theme {

    private final String _id;

    public Theme(final String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }
}
