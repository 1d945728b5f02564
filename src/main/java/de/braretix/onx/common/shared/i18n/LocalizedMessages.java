package de.braretix.onx.common.shared.i18n;

/**
 * The texts of one locale, bundled.
 */
public interface LocalizedMessages {
}
