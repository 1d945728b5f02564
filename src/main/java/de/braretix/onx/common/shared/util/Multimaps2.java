/*
 * Static helpers over Guava multimaps: building immutable list and set multimaps from an iterable
 * or from a map of value collections, joining string multimaps into text, splitting a set multimap
 * into fixed-size chunks, and taking an entry-wise difference. newImmutableSetMultimap and
 * newImmutableListMultimap both go through putMap, which fills any ImmutableMultimap builder and
 * returns that same builder so build() can be chained.
 */
package de.braretix.onx.common.shared.util;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Streams;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

public final class Multimaps2 {

    private Multimaps2() {
    }

    /**
     * Groups values by key and sorts each key's list by comparator, not by input order, because
     * orderValuesBy on the builder applies the sort at build(). For values b1, a2, a1 keyed by
     * their letter with natural order, key a gives [a1, a2]. A null value fails checkNotNull
     * before its key is computed.
     */
    public static <K, V> ImmutableListMultimap<K, V> indexWithOrderedValues(final Iterable<? extends V> values, final Function<? super V, K> keyFunction, final Comparator<V> comparator) {
        Preconditions.checkNotNull(keyFunction);
        Preconditions.checkNotNull(comparator);
        ImmutableListMultimap.Builder<K, V> builder = ImmutableListMultimap.builder();
        builder.orderValuesBy(comparator);
        final Iterator<? extends V> valuesIterator = values.iterator();
        while (valuesIterator.hasNext()) {
            final V value = valuesIterator.next();
            Preconditions.checkNotNull(value);
            builder.put(keyFunction.apply(value), value);
        }
        return builder.build();
    }

    public static @Nullable String joinMultimap(final Multimap<String, String> multimap, final Joiner entryJoiner, final Joiner keyValueJoiner) {
        return joinMultimap(multimap.entries(), entryJoiner, keyValueJoiner);
    }

    /**
     * Each entry becomes key and value joined by keyValueJoiner, then entries are joined by
     * entryJoiner; e.g. entries a=1, b=2 with joiners on "&" and "=" give a=1&b=2. A null entry
     * maps to null, which entryJoiner rejects unless it skips or substitutes nulls.
     */
    public static @Nullable String joinMultimap(final Iterable<Map.Entry<String, String>> multimapEntries, final Joiner entryJoiner, final Joiner keyValueJoiner) {
        return entryJoiner.join(Streams.stream(multimapEntries)//
                .map(entry -> entry != null ? keyValueJoiner.join(entry.getKey(), entry.getValue()) : null)//
                .iterator());
    }

    public static <K, V> ImmutableSetMultimap<K, V> newImmutableSetMultimap(final Map<? extends K, ? extends Iterable<? extends V>> map) {
        return putMap(ImmutableSetMultimap.<K, V>builder(), map).build();
    }

    public static <K, V> ImmutableListMultimap<K, V> newImmutableListMultimap(final Map<? extends K, ? extends Iterable<? extends V>> map) {
        return putMap(ImmutableListMultimap.<K, V>builder(), map).build();
    }

    public static <K, V, B extends ImmutableMultimap.Builder<K, V>> B putMap(final B builder, final Map<? extends K, ? extends Iterable<? extends V>> map) {
        for (final Map.Entry<? extends K, ? extends Iterable<? extends V>> entry : map.entrySet()) {
            builder.putAll(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /**
     * Chunks are cut from the entry view, so one key's values can be split across chunks; each
     * chunk holds at most size entries and is copied only when iterated.
     */
    public static <K, V> Iterable<ImmutableSetMultimap<K, V>> partition(final SetMultimap<K, V> multimap, final int size) {
        return FluentIterable.from(Iterables.partition(multimap.entries(), size))//
                .transform(entries -> ImmutableSetMultimap.copyOf(entries));
    }

    public static <K, V> SetMultimap<K, V> difference(final SetMultimap<K, V> a, final Multimap<?, ?> b) {
        return Multimaps.filterEntries(a, Predicates.not(Predicates.in(b.entries())));
    }
}
