/*
 * Checks how SimpleStringConverter's configuration "min:max;nullable" changes what checkValid
 * accepts, compared with the unconfigured converter.
 */
package com.ellebex.superoperty.converter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import org.junit.jupiter.api.Test;

class SimpleStringConverterTest {

    @Test
    void checksNullAndLengthAsConfigured() {
        SimpleStringConverter converter = new SimpleStringConverter();
        // Unconfigured, the empty string converts as it is, null is rejected, and 4001 characters
        // are too long.
        converter.setConfiguration(null);
        assertThat(converter.convertToObject("")).isEqualTo("");
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid(null));
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid("x".repeat(4001)));

        // With "2:3;nullable", null is allowed and three characters pass, while one and four
        // characters fail.
        converter.setConfiguration("2:3;nullable");
        assertThat(converter.checkValid(null)).isNull();
        assertThat(converter.checkValid("abc")).isEqualTo("abc");
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid("a"));
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid("abcd"));
    }
}
