package de.braretix.onx.mail.business.model;

/**
 * Model of an e-mail, rendered from the template its {@link MailTemplatePath} names.
 */
public interface DefaultMailModel {
	// marker interface
}
