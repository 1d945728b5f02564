/*
 * Checks that LazyLoader calls load again as long as it has returned null, and keeps the first
 * non-null value.
 */
package de.braretix.onx.common.business;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class LazyLoaderTest {

    @Test
    void loadsAgainAfterNullAndKeepsTheFirstValue() {
        final AtomicInteger loads = new AtomicInteger();
        final LazyLoader<String> loader = new LazyLoader<>() {

            @Override
            protected String load() {
                // The first call returns null and the second 'value2'; any later call would give a
                // different value, which the assertions would catch.
                return loads.incrementAndGet() == 1 ? null : "value" + loads.get();
            }
        };
        assertThat(loader.get()).isNull();
        assertThat(loader.get()).isEqualTo("value2");
        assertThat(loader.get()).isEqualTo("value2");
        // Two loads in all: one that gave null and one that is kept.
        assertThat(loads).hasValue(2);
    }
}
