package de.braretix.onx.common.shared.i18n;

/**
 * Formats dates for one language.
 */
public interface DateFormatter {
}
