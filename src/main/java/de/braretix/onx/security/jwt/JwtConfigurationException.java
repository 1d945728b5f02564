package de.braretix.onx.security.jwt;

/**
 * A JWT cannot be made, e.g. because its key cannot be loaded.
 */
public class JwtConfigurationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JwtConfigurationException(final Throwable cause) {
        super(cause);
    }
}
