package de.braretix.onx.common.presentation.shared.config;

/**
 * The text values a page hands to the browser application when it starts.
 */
public enum StringStartConfigurationField {
    PLATFORM_VERSION
}
