/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;

/**
 * A tree over a Swing TreeModel; listeners are told when the user selects a node.
 */
public class STree extends SComponent {
    private static final long serialVersionUID = 1L;

    private final TreeModel _model;
    private final List<TreeSelectionListener> _selectionListeners = new ArrayList<>();

    public STree(final TreeModel model) {
        _model = model;
    }

    public void addTreeSelectionListener(final TreeSelectionListener listener) {
        _selectionListeners.add(listener);
    }
}
