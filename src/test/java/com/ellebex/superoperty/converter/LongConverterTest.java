/*
 * Checks LongConverter both without configuration and with a range "min:max": whole numbers
 * convert to Long and back, and fractions such as "1.5" are rejected.
 */
package com.ellebex.superoperty.converter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import org.junit.jupiter.api.Test;

class LongConverterTest {

    @Test
    void acceptsWholeNumbersWithinTheConfiguredRangeAndConvertsToLong() {
        LongConverter converter = new LongConverter();
        converter.setConfiguration(null);

        assertThat(converter.convertToObject("129600")).isEqualTo(129600L);
        assertThat(converter.convertFromObject(1000L)).isEqualTo("1000");
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid("1.5"));

        // With "1:16" both ends are included, so 16 passes while 17 and 0 fail; a configuration
        // without the colon is refused.
        converter.setConfiguration("1:16");
        assertThat(converter.checkValid("16")).isEqualTo("16");
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid("17"));
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid("0"));
        assertThatIllegalArgumentException().isThrownBy(() -> converter.setConfiguration("16"));
    }
}
