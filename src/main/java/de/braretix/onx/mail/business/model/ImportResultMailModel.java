package de.braretix.onx.mail.business.model;

import de.braretix.onx.migration.shared.i18n.ImportMessages;
import de.braretix.onx.migration.shared.model.ImportResult;

import java.util.Collection;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * The result of a person import and the persons it could not import, under the heading of the
 * reason; or, for an import that failed as a whole, the time of the failure.
 */
@MailTemplatePath("migration.importResult")
public class ImportResultMailModel implements DefaultMailModel {

	private final ImportMessages _messages;
	private final @Nullable ImportResult _result;
	private final Map<String, Collection<String>> _errors;
	private final @Nullable String _failedAt;

	public ImportResultMailModel(final ImportMessages messages, final @Nullable ImportResult result,
			final Map<String, Collection<String>> errors, final @Nullable String failedAt) {
		_messages = messages;
		_result = result;
		_errors = errors;
		_failedAt = failedAt;
	}

	public ImportMessages getMessages() {
		return _messages;
	}

	public @Nullable ImportResult getResult() {
		return _result;
	}

	public Map<String, Collection<String>> getErrors() {
		return _errors;
	}

	public @Nullable String getFailedAt() {
		return _failedAt;
	}
}
