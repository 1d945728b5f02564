/*
 * Polls the modification times of groups of file URLs and posts a group's event on the event bus
 * when a poll finds that any of them changed. Each registerWatchesFiles call takes a snapshot of
 * the current times and then schedules its own repeating check, which compares the files against
 * that snapshot and updates it. lastModified maps URLs that are not files to 0, so their values
 * never differ. destroy stops every check when the Spring context closes.
 */
package de.braretix.onx.common.business.impl;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import de.braretix.onx.common.business.FileWatchService;
import de.braretix.onx.common.business.events.JCEventBus;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Polls the modification time of the watched files. A file: URL counts as changed when its file
 * appears, disappears or is written; other URLs (e.g. inside a jar) do not change.
 */
@Service
public class FileWatchServiceImpl implements FileWatchService, DisposableBean {

    private static final long POLLING_INTERVAL_SECONDS = 10;

    private final JCEventBus _eventBus;

    /**
     * One thread runs the checks of all registrations one after another, so a slow check delays
     * the others. The thread is a daemon so that it does not keep the JVM alive.
     */
    private final ScheduledExecutorService _executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactoryBuilder().setNameFormat("FileWatchService-%d").setDaemon(true).build());

    @Autowired
    public FileWatchServiceImpl(final JCEventBus eventBus) {
        _eventBus = eventBus;
    }

    @Override
    public void registerWatchesFiles(final List<URL> fileUrls, final FileChangeEvent event) {
        // Only this registration's task reads and writes this snapshot. A URL listed twice becomes
        // a single entry.
        final Map<URL, Long> lastModified = new LinkedHashMap<>();
        for (final URL url : fileUrls) {
            lastModified.put(url, lastModified(url));
        }
        // The first check runs ten seconds after registration, and each later check runs ten
        // seconds after the previous one ends.
        _executor.scheduleWithFixedDelay(() -> {
            boolean changed = false;
            for (final Map.Entry<URL, Long> entry : lastModified.entrySet()) {
                final long modified = lastModified(entry.getKey());
                // Example: a file that is absent at registration is stored as 0; once it is
                // created, File.lastModified returns a positive time, which is stored and counts
                // as a change; deleting the file again gives 0, another change.
                if (modified != entry.getValue()) {
                    entry.setValue(modified);
                    changed = true;
                }
            }
            // A poll posts the same event object once, however many of its files changed.
            if (changed) {
                _eventBus.post(event);
            }
        }, POLLING_INTERVAL_SECONDS, POLLING_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * 0 for an absent file and for URLs that are no files.
     */
    private static long lastModified(final URL url) {
        if (!"file".equals(url.getProtocol())) {
            return 0;
        }
        try {
            // File.lastModified returns 0L for a file that does not exist, so a file that appears
            // or disappears shows up as a changed value.
            return new File(url.toURI()).lastModified();
        } catch (final URISyntaxException e) {
            return 0;
        }
    }

    @Override
    public void destroy() {
        // Interrupts a check that is running and drops all scheduled ones.
        _executor.shutdownNow();
    }
}
