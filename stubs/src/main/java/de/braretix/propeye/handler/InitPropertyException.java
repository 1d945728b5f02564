// Stand-in for the maker's properties library (propeye): thrown when a property cannot be set up.
package de.braretix.propeye.handler;

public class InitPropertyException extends Exception {

    private static final long serialVersionUID = 1L;

    public InitPropertyException(final String message) {
        super(message);
    }
}
