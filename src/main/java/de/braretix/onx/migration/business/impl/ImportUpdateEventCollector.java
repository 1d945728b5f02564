/*
 * Buffers server events in insertion order so they can be published together. A snapshot is taken
 * with getServerEvents, and clear empties the buffer for reuse.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import de.braretix.onx.common.business.events.ServerEvent;
import de.braretix.onx.common.business.events.util.ServerEventCollector;

import java.util.List;

public class ImportUpdateEventCollector implements ServerEventCollector {

    private final List<ServerEvent> _serverEvents = Lists.newLinkedList();

    public void addServerEvents (final Iterable<? extends ServerEvent> events) {
        // Null entries are dropped here, whereas add does not filter them.
        Iterables.addAll(_serverEvents, Iterables.filter(events, Predicates.notNull()));
    }

    @Override
    public void add (final ServerEvent event) {
        _serverEvents.add(event);
    }

    public void clear () {
        _serverEvents.clear();
    }

    public ImmutableList<ServerEvent> getServerEvents () {
        // The caller receives a copy, and Guava's copyOf rejects null elements, so any null passed
        // to add makes this call throw.
        return ImmutableList.copyOf(_serverEvents);
    }

    public boolean isEmpty () {
        return _serverEvents.isEmpty();
    }

}
