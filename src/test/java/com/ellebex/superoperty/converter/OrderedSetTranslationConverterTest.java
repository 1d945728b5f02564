/*
 * Checks that turning a store string into an object and back gives its complete form: in
 * "b:Beta|a" the order b then a is kept, and entry a, written without a colon, comes back as
 * "a:a".
 */
package com.ellebex.superoperty.converter;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class OrderedSetTranslationConverterTest {

    @Test
    void theConvertedObjectTurnsBackIntoItsStoreString() {
        OrderedSetTranslationConverter converter = new OrderedSetTranslationConverter();
        converter.setConfiguration("a|b");

        assertThat(converter.convertFromObject(converter.convertToObject("b:Beta|a"))).isEqualTo("b:Beta|a:a");
    }
}
