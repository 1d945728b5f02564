/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree over a Swing TreeModel with one selected path and a set of expanded paths; listeners are
 * told when the selection changes.
 */
public class STree extends SComponent {
    private static final long serialVersionUID = 1L;

    private final TreeModel _model;
    private final List<TreeSelectionListener> _selectionListeners = new ArrayList<>();
    private final Set<TreePath> _expandedPaths = new HashSet<>();
    private TreePath _selectionPath;

    public STree(final TreeModel model) {
        _model = model;
    }

    public void addTreeSelectionListener(final TreeSelectionListener listener) {
        _selectionListeners.add(listener);
    }

    public TreeModel getModel() {
        return _model;
    }

    /**
     * Selects the path; selecting the selected path again tells no listener.
     */
    public void setSelectionPath(final TreePath path) {
        if (Objects.equals(path, _selectionPath)) {
            return;
        }
        final TreeSelectionEvent event = new TreeSelectionEvent(this, path, true, _selectionPath, path);
        _selectionPath = path;
        for (TreeSelectionListener listener : new ArrayList<>(_selectionListeners)) {
            listener.valueChanged(event);
        }
    }

    /**
     * Shows the children of the path's node.
     */
    public void expandRow(final TreePath path) {
        _expandedPaths.add(path);
    }
}
