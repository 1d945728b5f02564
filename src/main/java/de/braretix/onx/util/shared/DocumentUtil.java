package de.braretix.onx.util.shared;

/**
 * Document helpers whose output depends on the locale of the implementation.
 */
public interface DocumentUtil {

    String getHumanReadableSize(long size);
}
