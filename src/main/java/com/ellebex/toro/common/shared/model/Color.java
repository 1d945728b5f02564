package com.ellebex.toro.common.shared.model;

/**
 * A color as its CSS style string (e.g. "#1a2b3c"), the form in which it is stored and shown.
 */
public final class Color {

    private final String _styleString;

    public Color(final String styleString) {
        _styleString = styleString;
    }

    public String getStyleString() {
        return _styleString;
    }
}
