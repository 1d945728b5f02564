/*
 * Gives each load operation a bounded cache. load answers from that cache first and asks the
 * operation only for the keys it lacks, while peek only reads the cache.
 */
package de.braretix.onx.authorization.business.impl;

import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.braretix.onx.common.shared.util.Optionals;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * Interface that provides an authorization context cache for each load operation.
 */
interface HasAuthorizationCache {
	<K, V> AuthorizationContextCache<K, V> getCache(LoadOperation<K, V> load);

	final class AuthorizationContextCache<K, V> {
		final LoadOperation<K, V> _load;

		/**
		 * Keys are wrapped in Optional so that a null key can be stored, since Guava rejects null
		 * keys; at most 200 entries are kept.
		 */
		private final Cache<Optional<K>, V> _cache = CacheBuilder
				.newBuilder().maximumSize(200).build();

		AuthorizationContextCache(final LoadOperation<K, V> load) {
			_load = load;
		}

		Map<K, V> load(final Iterable<? extends K> keys) {
			ImmutableSet<Optional<K>> optionalKeys = ImmutableSet
					.copyOf(Iterables.transform(keys, Optionals.<K> fromNullableFunction()));

			ImmutableMap<Optional<K>, V> exisiting = _cache.getAllPresent(optionalKeys);

			Sets.SetView<Optional<K>> missingOptional = Sets.difference(optionalKeys, exisiting.keySet());

			Set<K> missing = Sets.newHashSet(Iterables.transform(missingOptional, Optionals.<K> orNullFunction()));

			// This is called even when nothing is missing, in which case the operation gets an
			// empty set.
			Map<? extends K, ? extends V> loaded = _load.load(missing);

			HashMap<K, V> result = Maps.newHashMap();
			for (Map.Entry<Optional<K>, V> entry : exisiting.entrySet()) {
				result.put(entry.getKey().orNull(), entry.getValue());
			}
			for (K key : missing) {
				V value = loaded.get(key);
				// The operation must return a value for every requested key, otherwise
				// requireNonNull throws. The optional and filter wrappers meet this by mapping
				// every key.
				_cache.put(Optional.fromNullable(key), Objects.requireNonNull(value));
				result.put(key, value);
			}

			return result;
		}

		@Nullable
		V peek(final @Nullable K key) {
			return _cache.getIfPresent(Optional.fromNullable(key));
		}
	}
}
