package de.braretix.onx.mail.business.model;

/**
 * default e-mail model with header, footer and theme
 */
public interface DefaultMetroMailModel
	extends DefaultMailModel, HeaderMailModel.HasHeaderMailModel, FooterMailModel.HasFooterMailModel,
	ThemeMailModel.HasThemeMailModel {
	// marker interface
}
