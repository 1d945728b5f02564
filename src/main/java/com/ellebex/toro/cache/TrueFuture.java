/*
 * A single enum constant serves as a shared, stateless future, so every query answers at once: get
 * never blocks or throws, and its timeout arguments are ignored.
 */
package com.ellebex.toro.cache;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future that is already done with the result {@code true}.
 */
public enum TrueFuture implements Future<Boolean> {
	INSTANCE;

	@Override
	public boolean cancel(final boolean mayInterruptIfRunning) {
		// Cancelling always fails because the result already exists, consistent with isDone true
		// and isCancelled false.
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return true;
	}

	@Override
	public Boolean get() {
		return Boolean.TRUE;
	}

	@Override
	public Boolean get(final long timeout, final TimeUnit unit) {
		return Boolean.TRUE;
	}
}
