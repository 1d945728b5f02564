/*
 * Unchecked error for failed security operations; the cause constructor pairs the wrapped
 * exception with the fixed message Security Error.
 */
package de.braretix.onx.util.server;

public class JucoSecurityException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JucoSecurityException(final String message) {
        super(message);
    }

    public JucoSecurityException(final Throwable cause) {
        super("Security Error", cause);
    }

}
