package de.braretix.onx.authorization.business;

/**
 * What a check of the user's rights needs, with the language texts are given in.
 */
public interface AuthorizationCheckContextWithLocale extends AuthorizationCheckContext {

    /**
     * @return a language code such as "de" or "de_DE"
     */
    String getLocale();
}
