/*
 * Checks ListConverter configured with the class name of a provider of allowed values. Stored
 * strings come back unchanged, values outside the list and null are rejected, and a value passed
 * through the editor is accepted again. The configuration must name a usable provider class.
 */
package com.ellebex.superoperty.converter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import com.ellebex.superoperty.editor.UIEditorFactory;

import de.braretix.onx.common.shared.model.LogLevelSettingListProvider;

import org.junit.jupiter.api.Test;

class ListConverterTest {

    @Test
    void acceptsOnlyTheProvidersValuesAndKeepsTheString() {
        ListConverter converter = new ListConverter();
        converter.setConfiguration(LogLevelSettingListProvider.class.getName());

        assertThat(converter.convertToObject("WARN")).isEqualTo("WARN");
        // Matching is case-sensitive: "WARN" is among the provider's values, but "warn" is not.
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid("warn"));
        assertThatIllegalArgumentException().isThrownBy(() -> converter.checkValid(null));
        // what its editor hands back for a stored value is accepted again
        UIEditorFactory editor = converter.getEditorFactory();
        assertThat(converter.checkValid(editor.extractEditedValue(editor.createEditComponent("ERROR")))).isEqualTo("ERROR");

        assertThatIllegalArgumentException().isThrownBy(() -> converter.setConfiguration(null));
        // Both null and a class that is no provider, such as String, are refused when the
        // configuration is set, not later when values are checked.
        assertThatIllegalArgumentException().isThrownBy(() -> converter.setConfiguration(String.class.getName()));
    }
}
