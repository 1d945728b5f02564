package com.ellebex.toro.server.resource;

import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.presentation.shared.config.StringStartConfigurationField;

import java.util.EnumMap;
import java.util.Map;

/**
 * The values the start page hands to the browser application.
 */
public class StartConfiguration {

    private final Map<StringStartConfigurationField, String> _values = new EnumMap<>(StringStartConfigurationField.class);

    public void set(final StringStartConfigurationField field, final String value) {
        _values.put(field, value);
    }

    /**
     * @return the values by the names of their fields, as the template writes them
     */
    public ImmutableMap<String, String> getValues() {
        return _values.entrySet().stream().collect(ImmutableMap.toImmutableMap(entry -> entry.getKey().name(), Map.Entry::getValue));
    }
}
