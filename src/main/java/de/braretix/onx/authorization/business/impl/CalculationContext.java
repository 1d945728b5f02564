/*
 * Batches the loading of values needed to build boolean expressions. A caller asks for a key
 * through get or filter. If the value is already in this context or in the load operation's shared
 * cache, the callback builds the expression at once; otherwise the key is queued and a placeholder
 * expression is returned. The caller then calls addKeys to keep the queued keys, or forgetKeys to
 * drop them. Next, loadMissingValues loads each load operation's queued keys in one batch.
 * Evaluating the placeholders again then runs the callbacks on the loaded values.
 */
package de.braretix.onx.authorization.business.impl;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.braretix.onx.common.business.configfile.boolexpr.AbstractUnresolvedBoolExpr;
import de.braretix.onx.common.business.configfile.boolexpr.BoolExpr;
import de.braretix.onx.common.business.configfile.boolexpr.EvalContext;
import de.braretix.onx.common.business.configfile.boolexpr.EvalException;
import de.braretix.onx.common.business.configfile.boolexpr.VarExpr;
import de.braretix.onx.common.shared.model.Authority;

import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * A context, that manages loading of values.
 * <p/>
 * This allows an algorithm, that wants to load several values to implement this
 * like this:
 * <ol>
 * <li>The algorithm generates a dummy expression for each value it needs</li>
 * <li>The calculation context loads all those values at once</li>
 * <li>The algorithm processes the dummy expression again and calculates the
 * real values</li>
 * </ol>
 */
class CalculationContext {
	/**
	 * Turns a loaded value into the expression that takes the placeholder's place.
	 */
	@FunctionalInterface
	interface CalculationCallback<V> {
		BoolExpr onFound(V value);
	}

	/**
	 * Placeholder returned while a value is still unloaded. Evaluating it looks the key up again
	 * in its InterimResults, so it yields itself until loadMissingValues has supplied the value,
	 * and the callback's result after that.
	 */
	private static final class UnresolvedBoolExpr<K, V> extends AbstractUnresolvedBoolExpr<VarExpr> {
		private final K _key;

		private final CalculationCallback<V> _callback;
		private final InterimResults<K, V> _interimResults;

		private UnresolvedBoolExpr(final Authority authority, final InterimResults<K, V> interimResults, final K key,
				final CalculationCallback<V> callback) {
			super(BoolExpr.var(authority), key, interimResults._cache._load.getCacheKey(), callback);
			_interimResults = interimResults;
			_key = key;
			_callback = callback;
		}

		@Override
		public BoolExpr eval(final EvalContext context) throws EvalException {
			return _interimResults.get(this);
		}

	}

	/**
	 * State for one load operation: _results holds values already seen in this context, _keysToAdd
	 * collects keys requested since the last addKeys or forgetKeys, and _missing holds keys
	 * waiting for the next batch load.
	 */
	private static final class InterimResults<K, V> {
		private final HasAuthorizationCache.AuthorizationContextCache<K, V> _cache;
		private final Map<K, V> _results = Maps.newHashMap();
		private final Set<K> _missing = Sets.newHashSet();
		private final Set<K> _keysToAdd = Sets.newHashSet();

		private InterimResults(final HasAuthorizationCache.AuthorizationContextCache<K, V> cache) {
			_cache = cache;
		}

		private void loadMissingValues() {
			// An empty set skips the load, but the set is cleared either way, so a later call only
			// loads keys added since.
			if (!_missing.isEmpty()) {
				_results.putAll(_cache.load(_missing));
			}
			_missing.clear();
		}

		private BoolExpr get(final UnresolvedBoolExpr<K, V> expr) {
			return get(null, expr, expr._key, expr._callback);
		}

		private BoolExpr get(final @Nullable Authority authority, final @Nullable UnresolvedBoolExpr<K, V> expr,
				final K key, final CalculationCallback<V> callback) {
			V result = _results.get(key);
			if (result != null) {
				return callback.onFound(result);
			}

			V cacheResult = _cache.peek(key);
			if (cacheResult != null) {
				_results.put(key, cacheResult);
				return callback.onFound(cacheResult);
			}

			_keysToAdd.add(key);

			// A fresh request carries an authority and gets a new placeholder. A re-evaluation
			// passes null and gets back the same placeholder, which stays unresolved.
			if (authority != null) {
				return new UnresolvedBoolExpr<>(authority, this, key, callback);
			} else if (expr != null) {
				return expr;
			} else {
				throw new IllegalArgumentException("One of the two first parameters needs to be not null!");
			}
		}

		private void addKeys() {
			_missing.addAll(_keysToAdd);
			forgetKeys();
		}

		private void forgetKeys() {
			_keysToAdd.clear();
		}

	}

	private final Map<Object, InterimResults<?, ?>> _interimResults = Maps.newHashMap();

	private final HasAuthorizationCache _cacheHolder;

	CalculationContext(final HasAuthorizationCache cacheHolder) {
		_cacheHolder = cacheHolder;
	}

	void loadMissingValues() {
		for (InterimResults<?, ?> interimResult : _interimResults.values()) {
			interimResult.loadMissingValues();
		}
	}

	private <K, V> BoolExpr get(/* nullable */final Authority authority, final K key, final LoadOperation<K, V> load,
			final CalculationCallback<V> callback) {
		return getInterimResults(load).get(authority, null, key, callback);
	}

	<K, V> BoolExpr get(/* nullable */final Authority authority, final K key, final Function<Set<K>, Map<K, V>> load,
			final CalculationCallback<V> callback) {
		// Absent values come back as Optional.absent, which the wrapped callback maps to
		// BoolExpr.FALSE. For example, if the loader's map lacks key k, the expression for k is
		// FALSE and the callback is never run.
		return get(authority, key, LoadOperation.optional(load),
				result -> result.transform(callback::onFound).or(BoolExpr.FALSE));
	}

	<K> BoolExpr filter(/* nullable */final Authority authority, final K key,
			final Function<Set<K>, Set<? extends K>> load, final CalculationCallback<Boolean> calback) {
		return get(authority, key, new LoadOperation<K, Boolean>() {
			@Override
			public Map<K, Boolean> load(final Set<K> keys) {
				final Set<? extends K> filtered = load.apply(keys);
				// Each requested key maps to true if the loader returned it and to false
				// otherwise, so every key gets a value.
				return Maps.asMap(keys, input -> filtered.contains(input));
			}

			@Override
			public Object getCacheKey() {
				// Loaders of the same class share one cache key and therefore one InterimResults.
				return ImmutableList.of("filter", load.getClass());
			}
		}, calback);
	}

	void addKeys() {
		for (InterimResults<?, ?> interimResults : _interimResults.values()) {
			interimResults.addKeys();
		}
	}

	void forgetKeys() {
		for (final InterimResults<?, ?> interimResults : _interimResults.values()) {
			interimResults.forgetKeys();
		}
	}

	@SuppressWarnings("unchecked")
	private <K, V> InterimResults<K, V> getInterimResults(final LoadOperation<K, V> operation) {
		InterimResults<K, V> interimResults = (InterimResults<K, V>) _interimResults.get(operation.getCacheKey());
		if (interimResults != null) {
			return interimResults;
		}
		InterimResults<K, V> newInterimResults = new InterimResults<>(_cacheHolder.getCache(operation));
		_interimResults.put(operation.getCacheKey(), newInterimResults);
		return newInterimResults;
	}
}
