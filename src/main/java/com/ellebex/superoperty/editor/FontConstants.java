package com.ellebex.superoperty.editor;

import org.wings.SFont;

/**
 * Constants for Fonts to be used in different components
 */

public interface FontConstants {
    /**
     * Each constant is a single shared instance, used by every class that reads it.
     */
    public static final SFont SMALL_FONT = new SFont("Sans-Serif", 0, 7);
    public static final SFont DEFAULT_FONT = new SFont("Sans-Serif", 0, 8);
    public static final SFont WIDGET_FONT = new SFont("Sans-Serif", 0, 10);
    public static final SFont SMALL_WIDGET_FONT = new SFont("Sans-Serif", 0, 8);

}
