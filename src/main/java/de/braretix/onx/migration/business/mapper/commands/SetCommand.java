/*
 * Contract for a mapping command that writes a list of mapped values into a target object, guided
 * by named parameters and a synchronize flag.
 */
package de.braretix.onx.migration.business.mapper.commands;

import java.util.List;

import org.jspecify.annotations.Nullable;

public interface SetCommand<T> {
    void set(T object, List<Object> values, ParameterAccessor parameterAccess);

    interface ParameterAccessor {
        @Nullable
        String getParameter(String name);

        boolean synchronize();
    }

}
