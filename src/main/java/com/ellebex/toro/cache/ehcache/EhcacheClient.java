package com.ellebex.toro.cache.ehcache;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

import org.jspecify.annotations.Nullable;

/**
 * A key/value cache divided into Ehcache regions named by {@link EhCacheName}.
 */
public interface EhcacheClient {

	/**
	 * @return the cached value, or null on a miss
	 * @throws ClassCastException if the cached value is not a T
	 */
	<T> @Nullable T get(EhCacheName cacheName, String key) throws ClassCastException;

	/**
	 * @return the cached values of those keys that are present
	 */
	<T> Map<String, T> getBulk(EhCacheName cacheName, Collection<String> keys) throws ClassCastException;

	Future<Boolean> add(EhCacheName cacheName, String key, Object value);

	Future<Boolean> delete(EhCacheName cacheName, String key);

	Future<Boolean> deleteKeys(EhCacheName cacheName, Iterable<String> stringKeys);

	void deleteAll(EhCacheName cacheName);

	boolean isDeleteAllByCacheNameAllowed();

	/**
	 * Empties every region.
	 */
	Future<Boolean> flush();

}
