/*
 * Checks that FastCopyUtils.copy deep-copies an object graph: mutable nodes are duplicated, a
 * cycle points back into the copy, and an instance of a final class whose only field is final is
 * reused, not copied.
 */
package de.braretix.common.fastcopy;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FastCopyUtilsTest {

    /**
     * A final class with only a final field; the tests expect copy to reuse such instances.
     */
    static final class Point {
        final int _x;

        Point(final int x) {
            _x = x;
        }
    }

    /**
     * Mutable and not final, so copy must duplicate each Node.
     */
    static class Node {
        Node _next;
        Point _point;
    }

    @Test
    void copiesAGraphWithItsCycleAndSharesImmutables() throws Exception {
        final Node a = new Node();
        a._next = new Node();
        // Closes a two-node cycle, a to its next and back to a.
        a._next._next = a;
        a._point = new Point(1);
        final Node copy = FastCopyUtils.copy(a);
        assertThat(copy).isNotSameAs(a);
        assertThat(copy._next).isNotSameAs(a._next);
        // The copy's cycle must close on the copied root, not on a.
        assertThat(copy._next._next).isSameAs(copy);
        assertThat(copy._point).isSameAs(a._point);
    }

    @Test
    void distinctObjectsWithTheSameIdentityHashAreEachCopied() throws Exception {
        // The loop ends only once two distinct nodes share an identity hash code; the copy must
        // still treat them as separate objects.
        final Map<Integer, Node> byIdentityHash = new HashMap<>();
        Node[] pair = null;
        while (pair == null) {
            final Node node = new Node();
            final Node earlier = byIdentityHash.putIfAbsent(System.identityHashCode(node), node);
            pair = earlier != null ? new Node[] {earlier, node} : null;
        }
        pair[1]._point = new Point(2);
        final Node[] copy = FastCopyUtils.copy(pair);
        // The two copies stay distinct, and only the second one carries the reused Point.
        assertThat(copy[1]).isNotSameAs(copy[0]);
        assertThat(copy[1]._point).isSameAs(pair[1]._point);
    }
}
