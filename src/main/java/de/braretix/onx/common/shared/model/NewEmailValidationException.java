package de.braretix.onx.common.shared.model;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Simplification of a {@link ValidatableException} in the context of changing the email address of a {@code Person}.
 */
public final class NewEmailValidationException extends Exception {

	/**
	 * Possible reasons for the exception.
	 */
	public enum EmailValidationReason implements Reason {

		/**
		 * Input is not an email address.
		 */
		NOT_AN_EMAIL,
		/**
		 * Another email account with the given email already exists.
		 */
		DUPLICATE,
		/**
		 * The input is too long.
		 */
		TOO_LONG,
		/**
		 * The current user is not allowed to change the email.
		 */
		MAY_NOT_EDIT,
		/**
		 * The input does not match the expected pattern.
		 */
		NOT_MATCHING_PATTERN,
		/**
		 * A validation error occurred, but not one of the other reasons.
		 */
		UNKNOWN;

	}

	private static final String MESSAGE = "Error updating the email address.";
	private static final String FIELD = "person.new.email";

	private final List<EmailValidationReason> _reasons;

	/**
	 * Private, so instances come only from fromValidatableException.
	 */
	private NewEmailValidationException(final List<EmailValidationReason> reasons) {
		super(MESSAGE);
		this._reasons = reasons;
	}

	/**
	 * Constructs a exception from a validation exception and associates its errors with a exception
	 * reason. The reasons need to match the specification of setting an email address. If not
	 * recognized, the reason will be added as {@link EmailValidationReason#UNKNOWN}.
	 * 
	 * @param e A validation exception with the errors for changing an email address.
	 * @return An exception
	 */
	public static NewEmailValidationException fromValidatableException(final ValidatableException e) {

		// Only errors recorded under FIELD are considered. A null collection throws
		// NullPointerException. An empty one yields an exception with no reasons.
		final Collection<ValidationError> validationErrors = e.getErrors().get(FIELD);
		final List<EmailValidationReason> reasons = Objects.requireNonNull(validationErrors).stream()
				.map(validationError -> {
					// An error without a message throws NullPointerException. Each error gives
					// exactly one reason, in the same order and with duplicates kept. Any unlisted
					// key becomes UNKNOWN.
					switch (Objects.requireNonNull(validationError.getMessage()).getKey()) {
						case "isInvalid":
							return EmailValidationReason.NOT_AN_EMAIL;
						case "duplicateEmail":
							return EmailValidationReason.DUPLICATE;
						case "exceedingLength":
							return EmailValidationReason.TOO_LONG;
						case "yourAreNotAllowedToSaveThis":
							return EmailValidationReason.MAY_NOT_EDIT;
						case "illegalEmailShort":
							return EmailValidationReason.NOT_MATCHING_PATTERN;
						default:
							return EmailValidationReason.UNKNOWN;
					}
				}).collect(Collectors.toList());

		return new NewEmailValidationException(reasons);
	}

	/**
	 * Returns all reasons for the exception.
	 * 
	 * @return A list of reasons.
	 */
	public List<EmailValidationReason> getReasons() {
		return _reasons;
	}

	/**
	 * Returns the input field for the email address.
	 * 
	 * @return The input field name.
	 */
	public String getField() {
		// The same key used to look up the errors in fromValidatableException.
		return FIELD;
	}

}
