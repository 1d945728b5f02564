/*
 * Exercises the shared utility helpers only through their results: transitive relation loading,
 * multimap indexing and subtraction, number conversion, wildcard-to-regex conversion and password
 * strength. Each test builds its input inline and asserts exact outputs, so any change to
 * ordering, clamping or rounding in these helpers shows up here.
 */
package de.braretix.onx.common.shared.util;

import static org.assertj.core.api.Assertions.assertThat;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SharedUtilTest {

    @Test
    void transitiveRelationsAreLoadedByLevelAndFlattenedEvenOnACycle() {
        // The relations form the cycle A→B→C→A plus a separate D→E edge. The loader lambda records
        // each batch of keys it is asked for, so the test can see how the loading proceeds level
        // by level.
        final ImmutableSetMultimap<String, String> relations = ImmutableSetMultimap.of("A", "B", "B", "C", "C", "A", "D", "E");
        final List<Set<String>> loaded = new ArrayList<>();
        final ImmutableSetMultimap<String, String> result = RelationUtil.loadTransitiveRelations(ImmutableSet.of("A"), keys -> {
            loaded.add(ImmutableSet.copyOf(keys));
            return ImmutableSetMultimap.copyOf(Multimaps.filterKeys(relations, keys::contains));
        });
        // Loading asks for one level per call: A, then B, then C. A is not requested again when C
        // leads back to it, and D is never requested because nothing reaches it.
        assertThat(loaded).containsExactly(Set.of("A"), Set.of("B"), Set.of("C"));
        assertThat(result.keySet()).containsExactly("A");
        // The flattened result keys only the start set and maps it to everything reachable,
        // including A itself through C→A.
        assertThat(result.get("A")).containsExactlyInAnyOrder("A", "B", "C");
    }

    @Test
    void multimapsAreIndexedWithOrderedValuesAndSubtracted() {
        // The key order follows first appearance, so length 2 comes first because of "bb". Within
        // each key the values are sorted by the comparator, so "bb","ab" becomes "ab","bb".
        assertThat(Multimaps2.indexWithOrderedValues(List.of("bb", "a", "ab", "b"), String::length, Comparator.<String>naturalOrder()).asMap())
                .containsExactly(Map.entry(2, List.of("ab", "bb")), Map.entry(1, List.of("a", "b")));
        final HashMultimap<String, Integer> a = HashMultimap.create(ImmutableSetMultimap.of("x", 1, "x", 2, "y", 1));
        // Only exact key-value pairs are removed: ("x",1) goes, while ("y",2) was never in a, so
        // ("y",1) stays.
        assertThat(Multimaps2.difference(a, ImmutableMultimap.of("x", 1, "y", 2)).entries())
                .containsExactlyInAnyOrder(Map.entry("x", 2), Map.entry("y", 1));
    }

    @Test
    void numbersClampTruncateAndKeepTheWrittenScale() {
        // Values outside the int range clamp to the bounds instead of wrapping.
        assertThat(Numbers.longToInt(3_000_000_000L)).isEqualTo(Integer.MAX_VALUE);
        assertThat(Numbers.longToInt(-3_000_000_000L)).isEqualTo(Integer.MIN_VALUE);
        // toInteger keeps the low 32 bits instead: 4294967301 is 2^32 + 5, so the result is 5.
        assertThat(Numbers.toInteger(4294967301L)).isEqualTo(5);
        // Surrounding blanks are accepted, and the trailing zero is kept as scale 2.
        assertThat(Numbers.toBigDecimal(" 12.50 ")).isEqualByComparingTo("12.5").hasScaleOf(2);
        // The null entry is skipped, and Integer and Long values are summed together.
        assertThat(Numbers.sumInt(Arrays.asList(1, null, 2L))).isEqualTo(3);
    }

    @Test
    void wildcardListsBecomeAnchoredAlternatives() {
        // Both ";" and "," split the list, and empty entries are dropped. "*" becomes "(.*)", "?"
        // becomes "(.)", the dot is escaped, and each alternative is anchored with ^ and $.
        final String regex = RegExUtil.wildcardsListToRegExString("*.txt; a?c,,");
        assertThat(regex).isEqualTo("(^(.*)\\.txt$)|(^a(.)c$)");
        assertThat("x.txt").matches(regex);
        assertThat("abc").matches(regex);
        // Because the dot is escaped, a literal dot is required.
        assertThat("xtxt").doesNotMatch(regex);
    }

    @Test
    void aSecurePasswordHasTheLengthALetterAndAnotherCharacter() {
        // With the argument 5, the seven-character "passw0r" fails while the eight-character
        // "passw0rd" passes. With 10, the same eight-character password fails. All-letter,
        // all-digit and null inputs are rejected.
        final PasswordCheck check = new PasswordCheck(5);
        assertThat(check.isSecure("passw0r")).isFalse();
        assertThat(check.isSecure("passw0rd")).isTrue();
        assertThat(check.isSecure("Password")).isFalse();
        assertThat(check.isSecure("12345678")).isFalse();
        assertThat(check.isSecure(null)).isFalse();
        assertThat(new PasswordCheck(10).isSecure("passw0rd")).isFalse();
    }
}
