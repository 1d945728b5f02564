package de.braretix.onx.migration.business;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import de.braretix.onx.common.business.BackendException;

public class ImportException extends BackendException {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds all causes. Only the first one is also handed to the superclass as the exception
	 * cause.
	 */
	private final ImmutableList<Throwable> _ex;

	public ImportException(Throwable cause) {
		super(cause);
		_ex = ImmutableList.of(cause);
	}

	public ImportException(String msg, Throwable cause) {
		super(msg, cause);
		_ex = ImmutableList.of(cause);
	}

	/**
	 * No cause is given, so getCauses returns an empty list.
	 */
	public ImportException(String msg) {
		super(msg);
		_ex = ImmutableList.of();
	}

	/**
	 * An empty list gives a null cause and an empty getCauses.
	 */
	public ImportException(ImmutableList<Throwable> ex) {
		super(Iterables.getFirst(ex, null));
		_ex = ex;
	}

	public ImmutableList<Throwable> getCauses() {
		return _ex;
	}
}
