package de.braretix.onx.common.shared.model;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Simplification of a {@link ValidatableException} in the context of changing the password of a
 * {@code Person}.
 */
public final class NewPasswordValidationException extends Exception {

    /**
     * Possible reasons for the exception.
     */
    public enum PasswordValidationReason implements Reason {

        /**
         * This password does not comply to the security requirements.
         */
        INSECURE,
        /**
         * The password is too short.
         */
        TOO_SHORT,
        /**
         * The password does not contain a letter.
         */
        NO_LETTER,
        /**
         * The password does not contain any numbers.
         */
        ONLY_LETTERS,
        /**
         * A validation error occurred, but not one of the other reasons.
         */
        UNKNOWN;

    }

    private static final String MESSAGE = "Error updating the password.";
    private static final String FIELD = "person.password";

    private final List<PasswordValidationReason> _reasons;

    /**
     * Private, so instances come only from fromValidatableException.
     */
    private NewPasswordValidationException(final List<PasswordValidationReason> reasons) {
        super(MESSAGE);
        this._reasons = reasons;
    }

    /**
     * Constructs a exception from a validation exception and associates its errors with a exception
     * reason. The reasons need to match the specification of setting a password. If not recognized,
     * the reason will be added as {@link PasswordValidationReason#UNKNOWN}.
     *
     * @param e A validation exception with the errors for changing a password.
     * @return An exception
     */
    public static NewPasswordValidationException fromValidatableException(
            final ValidatableException e) {

        // Only errors recorded under FIELD are read. A null result throws NullPointerException in
        // the next step. An empty collection gives an exception with an empty reason list.
        final Collection<ValidationError> validationErrors = e.getErrors().get(FIELD);

        final List<PasswordValidationReason> reasons = Objects.requireNonNull(validationErrors).stream()
                .map(validationError -> {
                    // An error whose message is null throws NullPointerException. Each error maps
                    // to exactly one reason, in input order and with duplicates kept. Keys not
                    // listed here, including any email-related key, become UNKNOWN.
                    switch (Objects.requireNonNull(validationError.getMessage()).getKey()) {
                        case "passwdInsecure":
                            return PasswordValidationReason.INSECURE;
                        case "passwdTooShort":
                            return PasswordValidationReason.TOO_SHORT;
                        case "passwdNoLetter":
                            return PasswordValidationReason.NO_LETTER;
                        case "passwdOnlyLetters":
                            return PasswordValidationReason.ONLY_LETTERS;
                        default:
                            return PasswordValidationReason.UNKNOWN;
                    }
                }).collect(Collectors.toList());

        return new NewPasswordValidationException(reasons);
    }

    /**
     * Returns all reasons for the exception.
     *
     * @return A list of reasons.
     */
    public List<PasswordValidationReason> getReasons() {
        // Returns the list built in fromValidatableException as is, not a copy.
        return _reasons;
    }

    /**
     * Returns the input field for the password.
     *
     * @return The input field name.
     */
    public String getField() {
        // The same key used to select the errors in fromValidatableException.
        return FIELD;
    }
}
