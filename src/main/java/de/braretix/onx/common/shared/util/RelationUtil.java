/*
 * Computes the transitive closure of a key-to-key relation. loadTransitiveRelations keeps asking
 * the supplied loader for the direct relations of keys not yet queried until no new targets
 * appear, then passes the collected edges to flattenTransitiveRelations, which maps each starting
 * key to every key reachable from it.
 */
package de.braretix.onx.common.shared.util;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Multimap;

import de.braretix.onx.util.shared.NullPermeableFunction;

import java.util.HashSet;
import java.util.Set;

public final class RelationUtil {

    private RelationUtil() {
    }

    public static <K> ImmutableSetMultimap<K, K> loadTransitiveRelations(//
            final Set<K> keys, //
            final Function<? super HashSet<K>, ? extends Multimap<? extends K, ? extends K>> loadRelationFunction) {
        final ImmutableSetMultimap.Builder<K, K> allRelations = ImmutableSetMultimap.builder();
        final HashSet<K> loadedKeys = new HashSet<>();
        final HashSet<K> missingKeys = new HashSet<>(keys);
        // Each round queries only keys not loaded yet, so each key reaches the loader at most once
        // and cycles end the loop; with a->b and b->a, starting from {a} it loads {a}, then {b},
        // then stops.
        while (!missingKeys.isEmpty()) {
            final Multimap<? extends K, ? extends K> directRelations = loadRelationFunction.apply(missingKeys);
            allRelations.putAll(directRelations);
            loadedKeys.addAll(missingKeys);
            missingKeys.addAll(directRelations.values());
            missingKeys.removeAll(loadedKeys);
        }
        return flattenTransitiveRelations(keys, allRelations.build());
    }

    public static <K> ImmutableSetMultimap<K, K> flattenTransitiveRelations(//
            final Set<K> keys, //
            final Multimap<K, ? extends K> relations) {
        // Each target is expanded at most once per key (visited), so cycles end. The expansion is
        // lazy and runs inside putAll.
        final Set<K> visited = new HashSet<>();
        final Function<K, Iterable<K>> indirectFunction = new NullPermeableFunction<K, Iterable<K>>() {

            @Override
            protected Iterable<K> applySafe(final K input) {
                Iterable<? extends K> direct = relations.get(input);
                // Only targets newly added to visited are expanded recursively, while all direct
                // targets are appended; repeated targets collapse in the set multimap builder.
                return FluentIterable.from(direct).filter(visited::add).transformAndConcat(this).append(direct);
            }
        };

        final ImmutableSetMultimap.Builder<K, K> result = ImmutableSetMultimap.builder();
        for (K key : keys) {
            visited.clear();
            result.putAll(key, indirectFunction.apply(key));
        }
        return result.build();
    }
}
