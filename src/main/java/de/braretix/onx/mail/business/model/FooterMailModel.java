package de.braretix.onx.mail.business.model;

/**
 * Model of the footer of an e-mail.
 */
public interface FooterMailModel {

	/**
	 * A mail model that has a footer.
	 */
	interface HasFooterMailModel {
		// marker interface
	}
}
