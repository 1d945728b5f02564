/*
 * Web resource for one theme's style sheet, with the path built from the theme id. For example,
 * theme "dark" gives "design/themes/dark.css".
 */
package de.braretix.onx.design.shared.model;

/**
 * The style sheet of a theme.
 */
public final class ThemeWebResource implements WebResource {

    private final String _themeId;

    private ThemeWebResource(final String themeId) {
        _themeId = themeId;
    }

    public static ThemeWebResource of(final String themeId) {
        return new ThemeWebResource(themeId);
    }

    @Override
    public String getPath() {
        return "design/themes/" + _themeId + ".css";
    }
}
