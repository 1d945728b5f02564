/*
 * Static helpers that the set commands use to read mapped values. String reads trim the value,
 * turn blank text into null, and throw IllegalArgumentException for any non-string element. They
 * also read booleans, test bit flags on decoded integers, and decide when a null value may be
 * written.
 */
package de.braretix.onx.migration.business.mapper.commands;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SetCommands {
    private static final Logger LOG = LoggerFactory.getLogger(SetCommands.class);

    private SetCommands() {
    }

    /**
     * Example: "  abc " gives "abc" and "   " gives null, while an Integer element throws.
     */
    private static final Function<Object, String> OBJECT_TO_STRING = input -> {
        if ( input != null && !(input instanceof String) ) {
            throw new IllegalArgumentException("Type mismatch: Expected string attribute, got " + input.getClass().getName());
        }
        return StringUtils.trimToNull((String) input);
    };

    public static @Nullable String getSingleString(final List<Object> values) {
        // Only the first element is read; an empty list yields null.
        return OBJECT_TO_STRING.apply(Iterables.getFirst(values, null));
    }

    public static ImmutableList<String> getMultipleString(final List<Object> values) {
        // Blank entries are dropped, but one non-string entry makes the whole call throw.
        return values.stream()
            .map(OBJECT_TO_STRING)
            .filter(Objects::nonNull)
            .collect(ImmutableList.toImmutableList());
    }

    /**
     * A null value passes only when synchronizing, so a command using this leaves the field
     * unchanged for a missing value otherwise.
     */
    public static Predicate<Object> getSaveValuePredicate(final boolean synchronize) {
        return input -> (input != null || synchronize);
    }

    public static boolean isDisabledByInactiveBitValue(final List<Object> values, final String inactiveBitParamValue) {
        final String value = getSingleString(values);
        if ( value != null ) {
            final Integer inactiveBitValue = decode(inactiveBitParamValue);
            final Integer intValue = decode(value);
            if ( inactiveBitValue != null && intValue != null ) {
                // Every bit of the mask must be set: mask "0x2" with value 6 gives 6 & 2 = 2, so
                // disabled; value 5 gives 0, so enabled.
                final boolean disabled = (intValue & inactiveBitValue) == inactiveBitValue;
                return disabled;
            }
        }
        // Reached for a missing value or when either side fails to decode, so such data counts as
        // disabled.
        return true;
    }

    public static boolean getByBooleanValue(final List<Object> values) {
        final Object value = Iterables.getFirst(values, null);
        // A Boolean is used directly; a String is true only for "true" in any case and is not
        // trimmed; anything else, including an empty list, is false.
        if ( value instanceof Boolean ) {
            return (Boolean) value;
        } else if ( value instanceof String ) {
            return Boolean.parseBoolean((String) value);
        }
        return false;
    }

    public static @Nullable Integer decode(final String value) {
        try {
            // Integer.decode accepts decimal, "0x" or "#" hex, and leading-zero octal, so "010"
            // decodes to 8.
            return Integer.decode(value);
        } catch ( final NumberFormatException e ) {
            LOG.warn("Could not decode value {}", value);
            return null;
        }
    }
}
