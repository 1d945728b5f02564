package de.braretix.onx.mail.business.model;

/**
 * Model of the header of an e-mail.
 */
public interface HeaderMailModel {

	/**
	 * A mail model that has a header.
	 */
	interface HasHeaderMailModel {
		// marker interface
	}
}
