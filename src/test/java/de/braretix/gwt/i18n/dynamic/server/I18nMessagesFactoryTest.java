/*
 * Checks that proxies made by I18nMessagesFactory for message interfaces return marker strings.
 * getMessage turns such a marker back into the dictionary name, key and arguments of the call. A
 * marker passed as an argument is decoded in turn as a nested message.
 */
package de.braretix.gwt.i18n.dynamic.server;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.common.shared.i18n.BasicMessages;
import com.ellebex.toro.common.shared.i18n.ExceptionMessages;

import de.braretix.gwt.i18n.dynamic.shared.model.I18nArgument;
import de.braretix.gwt.i18n.dynamic.shared.model.I18nMessage;

import org.junit.jupiter.api.Test;

class I18nMessagesFactoryTest {

    @Test
    void markerTurnsBackIntoTheMessageWithNestedArguments() {
        final I18nMessagesFactory factory = new I18nMessagesFactory();
        final ExceptionMessages exceptions = factory.createProxy(ExceptionMessages.class);
        // The returned string is the marker for fillFieldx with 'email'; below, it is passed as an
        // argument to another message.
        final String field = factory.createProxy(BasicMessages.class).fillFieldx("email");

        final I18nMessage message = factory.getMessage(exceptions.illegalEmail(field, "a@b.example"));
        assertThat(message.getDictionaryName()).isEqualTo("ExceptionMessages");
        assertThat(message.getKey()).isEqualTo("illegalEmail");
        // The first argument comes back decoded as the nested message, the second as the plain
        // string.
        assertThat(message.getArguments()).extracting(I18nArgument::getValue)
                .containsExactly(factory.getMessage(field), "a@b.example");
        assertThat(factory.getMessage(field).getDictionaryName()).isEqualTo("BasicMessages");

        // Object methods are no dictionary keys.
        assertThat(exceptions.hashCode()).isEqualTo(exceptions.hashCode());
        // hashCode and equals answer like Object methods: a proxy equals itself but not another
        // proxy made for the same interface.
        assertThat(exceptions).isEqualTo(exceptions).isNotEqualTo(factory.createProxy(ExceptionMessages.class));
    }
}
