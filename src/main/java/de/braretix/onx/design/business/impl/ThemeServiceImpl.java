/*
 * Builds the default Theme once, at construction, from the id in the just.design.defaultTheme
 * property. Every call returns that same instance.
 */
package de.braretix.onx.design.business.impl;

import de.braretix.onx.design.business.ThemeService;
import de.braretix.onx.design.shared.model.Theme;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The default theme is the one named by the property just.design.defaultTheme.
 */
@Service
public class ThemeServiceImpl implements ThemeService {

    private final Theme _defaultTheme;

    public ThemeServiceImpl(@Value("${just.design.defaultTheme}") final String defaultThemeId) {
        // The id string is taken as is and not checked here.
        _defaultTheme = new Theme(defaultThemeId);
    }

    @Override
    public Theme getDefaultTheme() {
        return _defaultTheme;
    }
}
