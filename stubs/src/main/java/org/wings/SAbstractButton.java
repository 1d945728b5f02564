/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A button: text, selection, its group and the listeners told when it is clicked.
 */
public class SAbstractButton extends SComponent {
    private static final long serialVersionUID = 1L;

    private final String _text;
    private final List<ActionListener> _actionListeners = new ArrayList<>();
    private boolean _selected;
    SButtonGroup _group;

    public SAbstractButton(final String text) {
        _text = text;
    }

    public void addActionListener(final ActionListener listener) {
        _actionListeners.add(listener);
    }

    /**
     * Selecting a button of a group deselects the others.
     */
    public void setSelected(final boolean selected) {
        if (selected && _group != null) {
            _group.deselectAllBut(this);
        }
        _selected = selected;
    }
}
