/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.io.Serializable;

/**
 * A font: face, style (0 = plain) and size.
 */
public class SFont implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _face;
    private final int _style;
    private final int _size;

    public SFont(final String face, final int style, final int size) {
        _face = face;
        _style = style;
        _size = size;
    }
}
