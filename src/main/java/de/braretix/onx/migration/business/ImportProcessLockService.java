package de.braretix.onx.migration.business;

import java.util.function.Supplier;

/**
 * Serializes critical import steps across all nodes. A failure to run under the lock surfaces as
 * ImportException.
 */
public interface ImportProcessLockService {
	/**
	 * Acquire a global lock for a critical operation and run the given
	 * supplier while every other node is blocked.
	 *
	 * @param supplier what to run
	 * @return the result of the supplier
	 */
	<R> R acquireAndExecute(Supplier<R> supplier) throws ImportException;
}
