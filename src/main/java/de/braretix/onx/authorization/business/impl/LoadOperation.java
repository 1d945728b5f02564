/*
 * Batch loader from a set of keys to a map of values, with a cache key that decides which loaders
 * share cached results.
 */
package de.braretix.onx.authorization.business.impl;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

@FunctionalInterface
interface LoadOperation<K, V> {

	Map<? extends K, ? extends V> load(Set<K> keys);

	/**
	 * By default each implementing class is one cache identity.
	 */
	public default Object getCacheKey() {
		return getClass();
	}

	static <K, V> LoadOperation<K, Optional<V>> optional(
			final Function<? super Set<K>, ? extends Map<? extends K, ? extends V>> f) {
		return new LoadOperation<K, Optional<V>>() {

			@Override
			public final Map<K, Optional<V>> load(final Set<K> keys) {
				Map<? extends K, ? extends V> m = f.apply(keys);
				// Every requested key gets an entry, Optional.absent where the function returned
				// none. For example, keys {a,b} with result {a=1} give {a=1, b=absent}.
				return Maps.asMap(keys, k -> Optional.fromNullable(m.get(k)));
			}

			@Override
			public final Object getCacheKey() {
				return ImmutableList.of("optional", f.getClass());
			}
		};
	}

}
