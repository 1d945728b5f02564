/*
 * Checks that one post of a list of server events to a JCEventBus reaches a handler bean as
 * separate events, in list order. The Spring context holds only the bus and a recording handler,
 * and the test never registers the handler with the bus by hand. So the assertion also shows that
 * the bus finds handler beans in its context.
 */
package de.braretix.onx.common.business.events;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.server.business.event.FlushCacheEvent;
import com.google.common.eventbus.Subscribe;

import de.braretix.onx.common.business.FileWatchService.FileChangeEvent;
import de.braretix.onx.migration.business.impl.ImportUpdateEventCollector;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class JCEventBusTest {

    /**
     * Keeps every event its subscriber method receives, in arrival order, so the test can compare
     * the exact sequence.
     */
    static class RecordingHandler implements ServerEventHandler {
        private final List<ServerEvent> _received = new ArrayList<>();

        @Subscribe
        public void onServerEvent(final ServerEvent event) {
            _received.add(event);
        }
    }

    @Test
    void handlerBeanGetsEachEventOfAPostedList() {
        new ApplicationContextRunner().withBean(JCEventBus.class).withBean(RecordingHandler.class).run(context -> {
            // posted as PersonImportDeactivationServiceImpl.publishEvents posts its collector
            final ImportUpdateEventCollector collector = new ImportUpdateEventCollector();
            final FlushCacheEvent flush = new FlushCacheEvent();
            collector.add(FileChangeEvent.CONFIG_FILE_CHANGED);
            collector.add(flush);
            // A single post of the whole list; the assertion expects two deliveries, one per
            // element, and no delivery of the list itself.
            context.getBean(JCEventBus.class).post(collector.getServerEvents());

            assertThat(context.getBean(RecordingHandler.class)._received)
                    .containsExactly(FileChangeEvent.CONFIG_FILE_CHANGED, flush);
        });
    }
}
