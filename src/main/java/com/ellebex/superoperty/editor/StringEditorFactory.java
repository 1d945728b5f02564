/*
 * Provides a text field for a string property. A positive maximum length caps the input and sizes
 * the field; otherwise input is capped at 4000 characters in a 49-column field. The edited value
 * is the field's text.
 */
package com.ellebex.superoperty.editor;

import org.wings.SComponent;
import org.wings.STextField;

/**
 * A factory for setting and querying string values. User hint is externally configurable.
 * 
 */
public class StringEditorFactory implements UIEditorFactory {
    private static final int LENGTH_LIMIT = 4000;
    private static final int DISPLAY_COLS = 49;

    private final String _userHint;
    private final int _maxLength;

    public StringEditorFactory(final String userHint, final int maxLength) {
        _userHint = userHint;
        _maxLength = maxLength;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUserHint() {
        return _userHint;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SComponent createEditComponent(final String value) {
        STextField field = new STextField();

        if (value != null) {
            field.setText(value);
        }
        // Widths: a maximum length of 10 gives 12 columns, 47 gives 49, and 100 gives 49 columns
        // with 100 as the input cap. Zero or a negative value uses the defaults.
        if (_maxLength > 0) {
            field.setMaxColumns(_maxLength);
            field.setColumns(_maxLength <= DISPLAY_COLS - 2 ? _maxLength + 2 : DISPLAY_COLS);
        } else {
            field.setMaxColumns(LENGTH_LIMIT);
            field.setColumns(DISPLAY_COLS);
        }

        return field;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String extractEditedValue(final SComponent comp) {
        return ((STextField) comp).getText();
    }
}
