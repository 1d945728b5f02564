/*
 * Implements every EhcacheClient operation without storing anything: writes, deletes and flushes
 * discard their input and report success through the shared TrueFuture.INSTANCE. In
 * LanguageServiceImpl, each call therefore reloads from its DAO.
 */
package com.ellebex.toro.cache.nocache;

import com.ellebex.toro.cache.TrueFuture;
import com.ellebex.toro.cache.ehcache.EhCacheName;
import com.ellebex.toro.cache.ehcache.EhcacheClient;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

import org.jspecify.annotations.Nullable;
import org.springframework.stereotype.Service;

/**
 * EhcacheClient that stores nothing. get always returns null and getBulk an empty map, so every
 * lookup misses and reloads.
 */
@Service
public class NocachingEhcacheClientImpl implements EhcacheClient {

	@Override
	public <T> @Nullable T get(final EhCacheName cacheName, final String key) throws ClassCastException {
		return null;
	}

	@Override
	public <T> Map<String, T> getBulk(final EhCacheName cacheName, final Collection<String> keys) throws ClassCastException {
		// The empty map is immutable, so a caller that tries to add missing entries to this result
		// gets an UnsupportedOperationException.
		return ImmutableMap.of();
	}

	@Override
	public Future<Boolean> add(final EhCacheName cacheName, final String key, final Object value) {
		// Reports success even though nothing is kept, so a get right after an add still returns
		// null.
		return TrueFuture.INSTANCE;
	}

	@Override
	public Future<Boolean> delete(final EhCacheName cacheName, final String key) {
		return TrueFuture.INSTANCE;
	}

	@Override
	public Future<Boolean> deleteKeys(final EhCacheName cacheName, final Iterable<String> stringKeys) {
		return TrueFuture.INSTANCE;
	}

	@Override
	public void deleteAll(final EhCacheName cacheName) {}

	@Override
	public boolean isDeleteAllByCacheNameAllowed() {
		// Allows deleteAll by cache name, which here has no effect.
		return true;
	}

	@Override
	public Future<Boolean> flush() {
		// Nothing is ever pending, so flush reports success at once.
		return TrueFuture.INSTANCE;
	}
}
