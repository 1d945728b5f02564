/*
 * Checks that BooleanConverter, with no configuration, maps "true" and "false" to Boolean and
 * back, and that checkValid rejects any other string as well as null.
 */
package com.ellebex.superoperty.converter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import org.junit.jupiter.api.Test;

class BooleanConverterTest {

    @Test
    void acceptsOnlyTrueAndFalseAndConvertsToBoolean() {
        BooleanConverter converter = new BooleanConverter();
        converter.setConfiguration(null);

        assertThat(converter.convertToObject("true")).isEqualTo(Boolean.TRUE);
        assertThat(converter.convertToObject("false")).isEqualTo(Boolean.FALSE);
        assertThat(converter.convertFromObject(Boolean.FALSE)).isEqualTo("false");
        // Only the exact words pass, so "yes" fails with IllegalArgumentException just as null
        // does.
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid("yes"));
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid(null));
    }
}
