/*
 * Offers a multi-selection list of a ListProvider's display strings, with the value passed in and
 * out as one comma-separated string. createEditComponent splits the value and selects the matching
 * rows. extractEditedValue joins the selected rows with commas, so a value round-trips when no
 * display string contains a comma. The strings are copied once at construction.
 */
package com.ellebex.superoperty.editor;

import com.ellebex.superoperty.converter.ListProvider;

import java.util.ArrayList;

import javax.swing.ListSelectionModel;

import org.wings.SComponent;
import org.wings.SList;

/**
 * 
 * A UI editor factory based on a multiple selection list to be consulted for selection
 * 
 */
public class MultipleSelectionListEditorFactory implements UIEditorFactory {

    private final ListProvider _listProvider;
    private final ArrayList<String> _listValues;

    public MultipleSelectionListEditorFactory(final ListProvider listProvider) {
        _listProvider = listProvider;
        _listValues = new ArrayList<String>();
        // Copies column 1 of each item row.
        for (int i = 0; i < _listProvider.getListItems().length; i++) {
            _listValues.add(_listProvider.getListItems()[i][1]);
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
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Shows every entry at once instead of a one-row box.
        list.setVisibleRowCount(_listValues.size());
        if (value != null) {
            ArrayList<Integer> indicesList = new ArrayList<Integer>();
            // Each part must equal a display string exactly, with no trimming. With list [a,b,c],
            // "b,c" selects indices {1,2}.
            for (String splitValue : value.split(",")) {
                indicesList.add(_listValues.indexOf(splitValue));
            }
            int[] indices = new int[indicesList.size()];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = indicesList.get(i);
            }
            list.setSelectedIndices(indices);
        } else {
            // Without a value, the first entry is preselected.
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
        // Joins in the order returned by the list, for example selected a and c give "a,c". No
        // selection gives "".
        Object[] values = ((SList) comp).getSelectedValues();
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Object val : values) {
            if (!first) {
                result.append(",");
            } else {
                first = false;
            }
            result.append((String) val);
        }
        return result.toString();
    }
}
