package de.braretix.onx.mail.business.model;

import de.braretix.onx.migration.business.model.ImportStatistics.ImportErrorType;
import de.braretix.onx.migration.shared.model.ImportResult;

import java.util.Collection;
import java.util.Map;

/**
 * The result of a person import and the persons it could not import, by the reason.
 */
@MailTemplatePath("migration.importResult")
public class ImportResultMailModel implements DefaultMailModel {

	private final ImportResult _result;
	private final Map<ImportErrorType, Collection<String>> _errors;

	public ImportResultMailModel(final ImportResult result, final Map<ImportErrorType, Collection<String>> errors) {
		_result = result;
		_errors = errors;
	}

	public ImportResult getResult() {
		return _result;
	}

	public Map<ImportErrorType, Collection<String>> getErrors() {
		return _errors;
	}
}
