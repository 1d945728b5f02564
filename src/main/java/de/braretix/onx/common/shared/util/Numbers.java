/*
 * Null-tolerant number conversions: primitive getters fall back to a default (zero unless given),
 * toInteger narrows any Number, toBigDecimal parses text or widens through a double's string form,
 * longToInt clamps, and sumInt adds values counting null as zero.
 */
package de.braretix.onx.common.shared.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.jspecify.annotations.Nullable;

public final class Numbers {

    private Numbers() {
    }

    public static int intValue(final @Nullable Number number) {
        return intValue(number, 0);
    }

    public static int intValue(final @Nullable Number number, final int defaultValue) {
        return number != null ? number.intValue() : defaultValue;
    }

    public static long longValue(final @Nullable Number number) {
        return longValue(number, 0);
    }

    public static long longValue(final @Nullable Number number, final long defaultValue) {
        return number != null ? number.longValue() : defaultValue;
    }

    public static double doubleValue(final @Nullable Number number) {
        return doubleValue(number, 0.0);
    }

    public static double doubleValue(final @Nullable Number number, final double defaultValue) {
        return number != null ? number.doubleValue() : defaultValue;
    }

    public static @Nullable Integer toInteger(final @Nullable Number number) {
        // Other Number types are narrowed by intValue(), which may truncate, e.g. 3.9 gives 3;
        // null and Integer pass through unchanged.
        if (number != null && !(number instanceof Integer)) {
            return number.intValue();
        }
        return (Integer) number;
    }

    public static BigDecimal toBigDecimal(final String numberValue) {
        // Precision equals the trimmed text length, which is at least its digit count, so parsing
        // does not round; " 12.50 " gets precision 5 and yields 12.50.
        MathContext mc = new MathContext(numberValue.trim().length(), RoundingMode.HALF_EVEN);
        return new BigDecimal(numberValue.trim(), mc);
    }

    public static BigDecimal toBigDecimal(final Number number) {
        if (number instanceof BigDecimal) {
            return (BigDecimal) number;
        }
        // Going through Double.toString keeps the short decimal text, so a Double 0.1 becomes 0.1.
        return toBigDecimal(Double.valueOf(number.doubleValue()).toString());
    }

    public static int longToInt(final long l) {
        // Clamps instead of wrapping: 3000000000L becomes Integer.MAX_VALUE.
        if (l > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (l < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) l;
    }

    public static int sumInt(final Iterable<? extends Number> numbers) {
        int result = 0;
        for (final Number number : numbers) {
            result += intValue(number);
        }
        return result;
    }
}
