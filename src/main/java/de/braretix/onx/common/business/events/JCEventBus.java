package de.braretix.onx.common.business.events;

import com.google.common.eventbus.EventBus;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The server's event bus: a Guava {@link EventBus} on which every {@link ServerEventHandler} bean
 * is registered. Events are delivered synchronously in the posting thread.
 */
@Service
public class JCEventBus implements SmartInitializingSingleton {

    private final EventBus _eventBus = new EventBus("JCEventBus");
    private final ObjectProvider<ServerEventHandler> _handlers;

    @Autowired
    public JCEventBus(final ObjectProvider<ServerEventHandler> handlers) {
        _handlers = handlers;
    }

    /**
     * Handlers are registered once all singletons exist, so a handler may itself depend on the bus.
     */
    @Override
    public void afterSingletonsInstantiated() {
        _handlers.orderedStream().forEach(_eventBus::register);
    }

    public void post(final ServerEvent event) {
        _eventBus.post(event);
    }

    /**
     * Posts each event on its own, in the given order.
     */
    public void post(final Iterable<? extends ServerEvent> events) {
        events.forEach(_eventBus::post);
    }

}
