/*
 * Tests a single-value cache from SingleValueWarmedUpCacheFactory. The first get loads the value
 * once. After invalidate, loading happens in the background, and while the loader fails the cache
 * keeps serving the old value and keeps retrying. Once the loader succeeds, the new value replaces
 * it. The factory is destroyed in finally so its background work stops.
 */
package de.braretix.onx.common.cache;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class SingleValueWarmedUpCacheFactoryTest {

    @Test
    void invalidatedValueIsReloadedInTheBackgroundAndKeptWhileReloadingFails() throws InterruptedException {
        final SingleValueWarmedUpCacheFactory factory = new SingleValueWarmedUpCacheFactory();
        final AtomicInteger loads = new AtomicInteger();
        final AtomicInteger failedLoads = new AtomicInteger();
        final AtomicBoolean failing = new AtomicBoolean();
        try {
            final SingleValueCache<Integer> cache = factory.create("test", 5, () -> {
                if (failing.get()) {
                    failedLoads.incrementAndGet();
                    throw new IllegalStateException("source down");
                }
                return loads.incrementAndGet();
            });
            assertThat(cache.get()).isEqualTo(1);
            // Without invalidation no further load is expected during this pause.
            Thread.sleep(50);
            assertThat(loads).hasValue(1);

            failing.set(true);
            cache.invalidate();
            // Two or more failures show that a failed reload is retried.
            waitFor(() -> failedLoads.get() >= 2);
            assertThat(cache.get()).isEqualTo(1);

            failing.set(false);
            // The loader recovers and its counter reaches 2, which becomes the cached value.
            waitFor(() -> cache.get() == 2);
        } finally {
            factory.destroy();
        }
    }

    /**
     * Polls every 5 ms and fails the test once 5 seconds pass without the condition holding.
     */
    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertThat(System.currentTimeMillis()).as("waited too long").isLessThan(deadline);
            Thread.sleep(5);
        }
    }
}
