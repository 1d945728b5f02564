package de.braretix.onx.mail.business.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to get the name/path of the mail template of a mail model.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Inherited
public @interface MailTemplatePath {

	/**
	 * @return the relative name/path of the mail template without the beginning
	 *         '/' and with the '.' as directory separator, e.g.
	 *         'accountRecovery.recoverPrivateUserAccount'.
	 */
	String value();
}
