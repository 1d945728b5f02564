package com.ellebex.toro.cache;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

import org.jspecify.annotations.Nullable;

/**
 * A key/value cache divided into regions named by {@link CacheName}.
 */
public interface CacheClient {

	/**
	 * Time to live, in seconds, of entries that seldom change: one day.
	 */
	long LONG_LIFETIME = 24 * 60 * 60;

	/**
	 * @return the cached value, or null on a miss
	 * @throws ClassCastException if the cached value is not a T
	 */
	<T> @Nullable T get(CacheName cacheName, String key) throws ClassCastException;

	/**
	 * @return the cached values of those keys that are present
	 */
	<T> Map<String, T> getBulk(CacheName cacheName, Collection<String> keys) throws ClassCastException;

	Future<Boolean> add(CacheName cacheName, String key, Object value);

	Future<Boolean> delete(CacheName cacheName, String key);

	Future<Boolean> deleteKeys(CacheName cacheName, Iterable<String> stringKeys);

	/**
	 * Empties every region.
	 */
	Future<Boolean> flush();

	void deleteAll(CacheName cacheName);

	boolean isDeleteAllByCacheNameAllowed();

}
