/*
 * A checked exception for server-side service failures, made from a message, a cause or both;
 * callers must catch or declare it.
 */
package de.braretix.onx.common.business;

/**
 * A checked failure of a server-side service.
 */
public class BackendException extends Exception {

    private static final long serialVersionUID = 1L;

    public BackendException(final String message) {
        super(message);
    }

    public BackendException(final Throwable cause) {
        super(cause);
    }

    public BackendException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
