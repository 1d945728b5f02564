/*
 * Reads typed option values from config-file nodes. Each OptionType implements read, and enumSet
 * builds one that reads a list of enum constant names into an ImmutableSet. A value of the wrong
 * kind is reported as OptionTypeException, carrying the offending node's file position so the
 * error can point into the config file.
 */
package de.braretix.onx.container.business;

import com.google.common.base.Enums;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.business.configfile.ConfFilePosition;
import de.braretix.onx.common.business.configfile.ConfJsonNode;
import de.braretix.onx.common.business.configfile.LoadConfigFileException;
import de.braretix.onx.common.business.configfile.nodes.StringNode;

import java.util.Arrays;

import org.jspecify.annotations.Nullable;

/**
 * How the value of an option is read from its node in the config file.
 */
public abstract class OptionType<T> {

    /**
     * A value in the config file does not have the option's type.
     */
    public static class OptionTypeException extends LoadConfigFileException {

        private static final long serialVersionUID = 1L;

        public OptionTypeException(final @Nullable ConfFilePosition pos, final String message) {
            super(pos, message);
        }
    }

    public abstract T read(ConfJsonNode node) throws OptionTypeException;

    /**
     * A list of names of the enum's constants.
     */
    public static <E extends Enum<E>> OptionType<ImmutableSet<E>> enumSet(final Class<E> enumClass) {
        return new OptionType<>() {
            @Override
            public ImmutableSet<E> read(final ConfJsonNode node) throws OptionTypeException {
                final ImmutableSet.Builder<E> result = ImmutableSet.builder();
                // An empty list yields an empty set. Elements are added in order, and ImmutableSet
                // drops repeats, so ["LOGO","LOGO"] gives {LOGO}.
                for (final ConfJsonNode element : node.assertList().getElements()) {
                    final StringNode name = element.assertString();
                    // Enums.getIfPresent matches constant names exactly, case included, so "logo"
                    // is rejected for ThemeAttributeType.
                    final Optional<E> value = Enums.getIfPresent(enumClass, name.getValue());
                    if (!value.isPresent()) {
                        // Example message: "Expected one of [LOGO, PRIMARY_COLOR], but got: ...".
                        // The position is that of the rejected string node, not of the list.
                        throw new OptionTypeException(name.getPos(),
                                "Expected one of " + Arrays.toString(enumClass.getEnumConstants()) + ", but got: " + name);
                    }
                    result.add(value.get());
                }
                return result.build();
            }
        };
    }
}
