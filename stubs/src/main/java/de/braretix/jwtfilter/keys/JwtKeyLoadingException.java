/*
 * Stand-in for de.braretix.jwtfilter.keys.JwtKeyLoadingException of the maker's JWT filter
 * library (jwtfilter), which is not served: a key is missing or cannot be read.
 */
package de.braretix.jwtfilter.keys;

public class JwtKeyLoadingException extends Exception {

    private static final long serialVersionUID = 1L;

    public JwtKeyLoadingException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public JwtKeyLoadingException(final String message) {
        super(message);
    }
}
