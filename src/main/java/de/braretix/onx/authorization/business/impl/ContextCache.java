/*
 * Memoizes one computed value per method name and parameter list in a shared Guava cache. A
 * subclass supplies loadValue, and the instance itself serves as the cache key, so two instances
 * with an equal method and equal params arrays hit the same entry.
 */
package de.braretix.onx.authorization.business.impl;

import com.google.common.cache.Cache;

import java.util.Arrays;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Management of the context cache
 */
abstract class ContextCache<T> {
	private final Object[] _params;
	private final String _method;
	private final Cache<ContextCache<?>, Object> _cache;

	protected ContextCache(final Cache<ContextCache<?>, Object> cache, final String method,
			final Object... params) {
		_cache = cache;
		_method = method;
		_params = params;
	}

	protected abstract T loadValue();

	@Override
	public final boolean equals(final Object obj) {
		return obj == this || obj != null && obj instanceof ContextCache
				&& ObjectUtils.equals(_method, ((ContextCache<?>) obj)._method)
				&& Arrays.equals(_params, ((ContextCache<?>) obj)._params);
	}

	@Override
	public final int hashCode() {
		return _method.hashCode() ^ Arrays.hashCode(_params);
	}

	/**
	 * A null from getIfPresent means there is no entry. loadValue must not return null, because
	 * Guava's Cache.put rejects null values.
	 */
	final T load() {
		Object cachedResult = _cache.getIfPresent(this);
		if (cachedResult != null) {
			@SuppressWarnings("unchecked")
			T castedResult = (T) cachedResult;
			return castedResult;
		}
		T newResult = loadValue();
		_cache.put(this, newResult);
		return newResult;
	}

	@Override
	public String toString() {
		return "Cache " + _method + "(" + Arrays.toString(_params) + ")";
	}
}
