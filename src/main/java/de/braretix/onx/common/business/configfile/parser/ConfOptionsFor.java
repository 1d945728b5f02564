package de.braretix.onx.common.business.configfile.parser;

import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.business.configfile.pathmatcher.Path;
import de.braretix.onx.container.business.OptionName;

import org.jspecify.annotations.Nullable;

/**
 * The option values the config file gives for a path.
 */
public final class ConfOptionsFor {

    private final Path _path;
    private final ImmutableMap<OptionName<?>, Object> _values;

    ConfOptionsFor(final Path path, final ImmutableMap<OptionName<?>, Object> values) {
        _path = path;
        _values = values;
    }

    public Path getPath() {
        return _path;
    }

    ImmutableMap<OptionName<?>, Object> getValues() {
        return _values;
    }

    /**
     * Null when the option is not set for the path.
     */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(final OptionName<T> optionName) {
        return (T) _values.get(optionName);
    }
}
