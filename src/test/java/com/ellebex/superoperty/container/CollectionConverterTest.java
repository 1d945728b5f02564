/*
 * Checks CollectionConverter without configuration: it splits at commas, trims blanks, drops empty
 * parts, keeps order and duplicates, joins back without spaces, and rejects null.
 */
package com.ellebex.superoperty.container;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionConverterTest {

    @Test
    void splitsAtCommasKeepingOrderAndDuplicates() {
        CollectionConverter converter = new CollectionConverter();
        converter.setConfiguration(null);

        assertThat(converter.convertToObject("")).asList().isEmpty();
        // Example: "b, a,,b" gives b, a, b, because the space before a is trimmed and the empty
        // part between the two commas is dropped.
        assertThat(converter.convertToObject("b, a,,b")).asList().containsExactly("b", "a", "b");
        assertThat(converter.convertFromObject(List.of("x", "y"))).isEqualTo("x,y");
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid(null));
    }
}
