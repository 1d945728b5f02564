/*
 * Offers a single-selection, one-row list of the display strings of a ListProvider's items, and
 * returns the selected display string as the edited value. The strings are copied into an array
 * once, at construction.
 */
package com.ellebex.superoperty.editor;

import com.ellebex.superoperty.converter.ListProvider;

import javax.swing.ListSelectionModel;

import org.wings.SComponent;
import org.wings.SList;

/**
 * 
 * A UI editor factory based on a list to be consulted for selection
 * 
 */
public class ListEditorFactory implements UIEditorFactory {

    private final ListProvider _listProvider;
    private final String[] _listValues;

    public ListEditorFactory(final ListProvider listProvider) {
        _listProvider = listProvider;
        // Takes column 1 of each item row as the shown and stored string. Column 0 is not used
        // here.
        _listValues = new String[_listProvider.getListItems().length];
        for (int i = 0; i < _listValues.length; i++) {
            _listValues[i] = _listProvider.getListItems()[i][1];
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUserHint() {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SComponent createEditComponent(final String value) {
        SList list = new SList(_listValues);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(1);
        // Without a value, the first entry is preselected.
        if (value != null) {
            list.setSelectedValue(value);
        } else {
            list.setSelectedIndex(0);
        }
        list.setFont(FontConstants.WIDGET_FONT);
        return list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String extractEditedValue(final SComponent comp) {
        return (String) ((SList) comp).getSelectedValue();
    }
}
