/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

/**
 * A one-line text input.
 */
public class STextField extends SComponent {
    private static final long serialVersionUID = 1L;

    private String _text;
    private int _columns;
    private int _maxColumns;

    public STextField() {
        this(null);
    }

    public STextField(final String text) {
        _text = text;
    }

    public void setText(final String text) {
        _text = text;
    }

    public String getText() {
        return _text;
    }

    /**
     * Display width in characters.
     */
    public void setColumns(final int columns) {
        _columns = columns;
    }

    /**
     * Most characters the user may enter.
     */
    public void setMaxColumns(final int maxColumns) {
        _maxColumns = maxColumns;
    }
}
