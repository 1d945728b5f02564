package de.braretix.onx.container.shared.model;

/**
 * A string that does not have the form of the id it is parsed to.
 */
public class IdParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IdParseException(final String message) {
        super(message);
    }

    public IdParseException(final Throwable cause) {
        super(cause);
    }
}
