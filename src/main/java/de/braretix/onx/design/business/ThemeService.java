/*
 * Supplies the default Theme that pages use.
 */
package de.braretix.onx.design.business;

import de.braretix.onx.design.shared.model.Theme;

public interface ThemeService {

    Theme getDefaultTheme();
}
