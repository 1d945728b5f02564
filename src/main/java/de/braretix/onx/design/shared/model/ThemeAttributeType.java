package de.braretix.onx.design.shared.model;

/**
 * An attribute of a theme that the configuration may make editable.
 */
public enum ThemeAttributeType {
    LOGO,
    PRIMARY_COLOR
}
