package de.braretix.onx.container.business;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.design.shared.model.ThemeAttributeType;

import org.jspecify.annotations.Nullable;

/**
 * An option of the config file: its name there, the type of its value and the value when the file
 * does not set it.
 */
public final class OptionName<T> {

    public static final OptionName<ImmutableSet<ThemeAttributeType>> EDITABLE_THEME_ATTRIBUTES = new OptionName<>(
            "EDITABLE_THEME_ATTRIBUTES", OptionType.enumSet(ThemeAttributeType.class), ImmutableSet.of());

    private static final ImmutableMap<String, OptionName<?>> BY_NAME = ImmutableMap.of(
            EDITABLE_THEME_ATTRIBUTES._name, EDITABLE_THEME_ATTRIBUTES);

    private final String _name;
    private final OptionType<T> _type;
    private final T _defaultValue;

    private OptionName(final String name, final OptionType<T> type, final T defaultValue) {
        _name = name;
        _type = type;
        _defaultValue = defaultValue;
    }

    /**
     * Null for a name that is no option.
     */
    public static @Nullable OptionName<?> forName(final String name) {
        return BY_NAME.get(name);
    }

    public OptionType<T> getType() {
        return _type;
    }

    public T getDefaultValue() {
        return _defaultValue;
    }

    @Override
    public String toString() {
        return _name;
    }
}
