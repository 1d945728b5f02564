package de.braretix.onx.mail.business.model;

/**
 * Model of the theme of an e-mail.
 */
public interface ThemeMailModel {

	/**
	 * A mail model that has a theme.
	 */
	interface HasThemeMailModel {
		// marker interface
	}
}
