/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

/**
 * A text label.
 */
public class SLabel extends SComponent {
    private static final long serialVersionUID = 1L;

    private String _text;

    public SLabel() {
        this(null);
    }

    public SLabel(final String text) {
        _text = text;
    }

    public void setText(final String text) {
        _text = text;
    }
}
