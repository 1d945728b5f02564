package de.braretix.onx.common.shared.model;

import java.util.Collection;
import java.util.Map;

/**
 * Validation failed. The errors are grouped by the name of the input field they belong to; a field
 * without errors has no entry.
 */
public class ValidatableException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Map<String, Collection<ValidationError>> _errors;

	public ValidatableException(final Map<String, Collection<ValidationError>> errors) {
		super("Validation failed: " + errors.keySet());
		_errors = errors;
	}

	public Map<String, Collection<ValidationError>> getErrors() {
		return _errors;
	}
}
