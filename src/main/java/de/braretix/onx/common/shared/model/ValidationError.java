package de.braretix.onx.common.shared.model;

import de.braretix.gwt.i18n.dynamic.shared.model.I18nMessage;

import org.jspecify.annotations.Nullable;

/**
 * One failed validation of an input field. The message's key names the dictionary entry that
 * describes the failure.
 */
public class ValidationError {

	private final @Nullable I18nMessage _message;

	public ValidationError(final @Nullable I18nMessage message) {
		_message = message;
	}

	public @Nullable I18nMessage getMessage() {
		return _message;
	}
}
