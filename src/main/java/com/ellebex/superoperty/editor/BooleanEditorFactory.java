/*
 * Edits a boolean property as a one-row, single-selection list of "false" and "true".
 * createEditComponent builds the list and preselects a value, and extractEditedValue reads the
 * chosen string back from that same component.
 */
package com.ellebex.superoperty.editor;

import javax.swing.ListSelectionModel;

import org.wings.SComponent;
import org.wings.SList;

public class BooleanEditorFactory implements UIEditorFactory {

    /**
     * The order matters: the preselection relies on index 0 being "false" and index 1 being
     * "true".
     */
    private static final String[] BOOL_VALUES = { "false", "true" };

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUserHint() {
        return "Boolscher Wert true=ein/false=aus";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SComponent createEditComponent(final String value) {
        SList list = new SList(BOOL_VALUES);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(1);
        // Anything other than exactly "false", including null, preselects "true".
        list.setSelectedIndex("false".equals(value) ? 0 : 1);
        list.setFont(FontConstants.WIDGET_FONT);
        return list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String extractEditedValue(final SComponent comp) {
        // The component must be the list built by createEditComponent; any other type fails the
        // cast with a ClassCastException.
        SList list = (SList) comp;
        return (String) list.getSelectedValue();
    }
}
