/*
 * A cache client that stores nothing. Every lookup misses: get returns null and getBulk returns an
 * empty map. Every add, delete or flush is discarded and returns the shared TrueFuture.INSTANCE.
 */
package com.ellebex.toro.cache.nocache;

import com.ellebex.toro.cache.CacheName;
import com.ellebex.toro.cache.TrueFuture;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

import org.jspecify.annotations.Nullable;
import org.springframework.stereotype.Service;

@Service
public class NocachingCacheClientImpl implements NocachingCacheClient {

	@Override
	public <T> @Nullable T get(final CacheName cacheName, final String key) throws ClassCastException {
		// This is always a miss, so a caller that loads on null reloads on every call.
		return null;
	}

	@Override
	public <T> Map<String, T> getBulk(final CacheName cacheName, final Collection<String> keys) throws ClassCastException {
		return ImmutableMap.of();
	}

	@Override
	public Future<Boolean> add(final CacheName cacheName, final String key, final Object value) {
		return TrueFuture.INSTANCE;

	}

	@Override
	public Future<Boolean> delete(final CacheName cacheName, final String key) {
		return TrueFuture.INSTANCE;
	}

	@Override
	public Future<Boolean> deleteKeys(final CacheName cacheName, final Iterable<String> stringKeys) {
		return TrueFuture.INSTANCE;
	}

	@Override
	public Future<Boolean> flush() {
		return TrueFuture.INSTANCE;
	}

	@Override
	public void deleteAll(final CacheName cacheName) {}

	@Override
	public boolean isDeleteAllByCacheNameAllowed() {
		// Returns true even though deleteAll does nothing.
		return true;
	}

}
