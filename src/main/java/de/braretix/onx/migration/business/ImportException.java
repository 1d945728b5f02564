/*
 * Import failure that can carry several causes; the first one becomes the standard exception
 * cause, while getCauses exposes all of them.
 */
package de.braretix.onx.migration.business;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import de.braretix.onx.common.business.BackendException;

public class ImportException extends BackendException {

	private static final long serialVersionUID = 1L;

	private final ImmutableList<Throwable> _causes;

	public ImportException(Throwable cause) {
		super(cause);
		_causes = ImmutableList.of(cause);
	}

	public ImportException(String msg, Throwable cause) {
		super(msg, cause);
		_causes = ImmutableList.of(cause);
	}

	public ImportException(String msg) {
		super(msg);
		_causes = ImmutableList.of();
	}

	public ImportException(ImmutableList<Throwable> causes) {
		// An empty list yields a null cause, so getCause returns null and getCauses is empty.
		super(Iterables.getFirst(causes, null));
		_causes = causes;
	}

	public ImmutableList<Throwable> getCauses() {
		return _causes;
	}
}
