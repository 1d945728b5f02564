/*
 * Checks that a CollectedBooleanFuture over a list of boolean futures is done only once every one
 * of them is done, and yields true only when each result is true.
 */
package de.braretix.common.concurent;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class CollectedBooleanFutureTest {

    @Test
    void isDoneAndTrueOnlyWhenAllAreDoneAndTrue() throws Exception {
        final CompletableFuture<Boolean> first = CompletableFuture.completedFuture(true);
        final CompletableFuture<Boolean> second = new CompletableFuture<>();
        final CollectedBooleanFuture all = new CollectedBooleanFuture(List.of(first, second));
        assertThat(all.isDone()).isFalse();
        // While one future is still open, a timed get gives up with a TimeoutException.
        assertThatThrownBy(() -> all.get(50, TimeUnit.MILLISECONDS)).isInstanceOf(TimeoutException.class);
        // Completing with null, not false, still counts as done, and it makes the combined result
        // false.
        second.complete(null);
        assertThat(all.isDone()).isTrue();
        assertThat(all.get()).isFalse();
        // A single future that already holds true yields true.
        assertThat(new CollectedBooleanFuture(List.of(first)).get()).isTrue();
    }
}
