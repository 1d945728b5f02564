/*
 * Combines a group of Boolean futures into one future whose result is the logical AND of all their
 * results. The untimed and timed get wait on each future in iteration order, and the timed variant
 * spreads one shared deadline across all of them. isDone needs every future done, while
 * isCancelled needs only one cancelled.
 */
package de.braretix.common.concurent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Ein {@link Future}, das wartet bis ein Set von Futures fertig sind und dann
 * das und verknuepfte Ergebnis liefert.
 */
public final class CollectedBooleanFuture implements Future<Boolean> {

  private final Iterable<? extends Future<? extends Boolean>> _futures;

  /**
   * Konstruktor.
   * 
   * @param futures
   *          das Set von Futures auf die auf Fertigstellung gewartet wird und
   *          deren Ergebnisse verknuepft werden
   */
  public CollectedBooleanFuture(
      final Iterable<? extends Future<? extends Boolean>> futures) {
    _futures = futures;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean cancel(final boolean mayInterruptIfRunning) {
    boolean result = true;
    for (Future<?> future : _futures) {
      // The non-short-circuit &= still cancels every future after one refuses; the result is true
      // only if all cancels succeed.
      result &= future.cancel(mayInterruptIfRunning);
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCancelled() {
    for (Future<?> future : _futures) {
      if (future.isCancelled()) {
        return true;
      }
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDone() {
    for (Future<?> future : _futures) {
      if (!future.isDone()) {
        return false;
      }
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean get() throws InterruptedException, ExecutionException {
    boolean result = true;
    for (Future<? extends Boolean> future : _futures) {
      // A null result counts as false; an exception from any future stops the loop and propagates.
      result &= BooleanUtils.isTrue(future.get());
    }
    return Boolean.valueOf(result);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Boolean get(final long timeout, final TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    // One deadline covers all futures: with 2 seconds, if the first takes 1.5, the next gets about
    // 500 ms.
    long end = System.currentTimeMillis() + unit.toMillis(timeout);

    boolean result = true;
    for (Future<? extends Boolean> future : _futures) {
      long remainingTimeout = end - System.currentTimeMillis();
      // Checked before every wait, so a used-up deadline throws even when the next future is
      // already done.
      if (remainingTimeout <= 0) {
        throw new TimeoutException();
      }
      result &= BooleanUtils.isTrue(future.get(remainingTimeout,
          TimeUnit.MILLISECONDS));
    }
    return Boolean.valueOf(result);
  }
}
