package com.ellebex.toro.common.shared.model;

/**
 * The current request has no logged-in user (or no tenant for it).
 */
public class NotLoggedInException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotLoggedInException() {
    }

    public NotLoggedInException(final String message) {
        super(message);
    }
}
