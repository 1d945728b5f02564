package de.braretix.onx.common.cache;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Service;

/**
 * Creates {@link SingleValueCache}s that are loaded in the background as soon as they are created
 * and, after {@link SingleValueCache#invalidate()}, reloaded at the next poll, so that readers do
 * not wait for a load.
 */
@Service
public class SingleValueWarmedUpCacheFactory implements DisposableBean {

    private static final Logger LOG = LoggerFactory.getLogger(SingleValueWarmedUpCacheFactory.class);

    private final ScheduledExecutorService _executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactoryBuilder().setNameFormat("SingleValueWarmedUpCache-%d").setDaemon(true).build());

    /**
     * @param name names the cache in the log
     * @param pollingIntervalMillis how often the cache checks whether it must reload
     * @param loader gives the value; it must not return null
     */
    public <T> SingleValueCache<T> create(final String name, final long pollingIntervalMillis, final Supplier<T> loader) {
        final WarmedUpCache<T> cache = new WarmedUpCache<>(name, loader);
        _executor.scheduleWithFixedDelay(cache::reloadIfInvalid, 0, pollingIntervalMillis, TimeUnit.MILLISECONDS);
        return cache;
    }

    @Override
    public void destroy() {
        _executor.shutdownNow();
    }

    private static final class WarmedUpCache<T> implements SingleValueCache<T> {

        private final String _name;
        private final Supplier<T> _loader;
        private volatile boolean _invalid = true;
        private volatile @Nullable T _value;

        WarmedUpCache(final String name, final Supplier<T> loader) {
            _name = name;
            _loader = loader;
        }

        @Override
        public T get() {
            T value = _value;
            if (value == null) {
                synchronized (this) {
                    value = _value;
                    if (value == null) {
                        value = load();
                    }
                }
            }
            return value;
        }

        @Override
        public void invalidate() {
            _invalid = true;
        }

        synchronized void reloadIfInvalid() {
            if (_invalid) {
                try {
                    load();
                } catch (RuntimeException e) {
                    _invalid = true;
                    LOG.warn("Loading cache {} failed, the next poll tries again.", _name, e);
                }
            }
        }

        private T load() {
            // Cleared before loading, so an invalidate() during the load leads to another load.
            _invalid = false;
            final T value = _loader.get();
            _value = value;
            return value;
        }
    }

}
