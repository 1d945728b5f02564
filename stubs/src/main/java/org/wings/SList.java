/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ListModel;

/**
 * A list over a Swing ListModel with a Swing selection model (mode 0 single, 2 multiple). One
 * visible row shows it as a drop-down. It reads the model on each call, so later model changes
 * are seen; a selected index past the end selects nothing.
 */
public class SList extends SComponent {
    private static final long serialVersionUID = 1L;

    private final ListModel<?> _model;
    private final DefaultListSelectionModel _selection = new DefaultListSelectionModel();
    private int _visibleRowCount = 8;
    private SListCellRenderer _cellRenderer;

    public SList(final ListModel<?> model) {
        _model = model;
    }

    public SList(final Object[] values) {
        this(Arrays.asList(values));
    }

    public SList(final List<?> values) {
        this(new AbstractListModel<Object>() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getSize() {
                return values.size();
            }

            @Override
            public Object getElementAt(final int index) {
                return values.get(index);
            }
        });
    }

    public void setSelectionMode(final int selectionMode) {
        _selection.setSelectionMode(selectionMode);
    }

    public void setVisibleRowCount(final int visibleRowCount) {
        _visibleRowCount = visibleRowCount;
    }

    public void setCellRenderer(final SListCellRenderer cellRenderer) {
        _cellRenderer = cellRenderer;
    }

    /**
     * A negative index clears the selection.
     */
    public void setSelectedIndex(final int index) {
        _selection.clearSelection();
        if (index >= 0) {
            _selection.setSelectionInterval(index, index);
        }
    }

    /**
     * Negative indices are ignored.
     */
    public void setSelectedIndices(final int[] indices) {
        _selection.clearSelection();
        for (int index : indices) {
            if (index >= 0) {
                _selection.addSelectionInterval(index, index);
            }
        }
    }

    /**
     * Selects the first entry equal to value, or nothing when there is none.
     */
    public void setSelectedValue(final Object value) {
        int found = -1;
        for (int i = 0; i < _model.getSize() && found < 0; i++) {
            if (Objects.equals(_model.getElementAt(i), value)) {
                found = i;
            }
        }
        setSelectedIndex(found);
    }

    /**
     * The first selected index, or -1.
     */
    public int getSelectedIndex() {
        int index = _selection.getMinSelectionIndex();
        return index < _model.getSize() ? index : -1;
    }

    public Object getSelectedValue() {
        int index = getSelectedIndex();
        return index < 0 ? null : _model.getElementAt(index);
    }

    /**
     * The selected entries in list order.
     */
    public Object[] getSelectedValues() {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < _model.getSize(); i++) {
            if (_selection.isSelectedIndex(i)) {
                values.add(_model.getElementAt(i));
            }
        }
        return values.toArray();
    }
}
