package com.ellebex.superoperty.uicomponent;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.wings.SButton;
import org.wings.STree;

/**
 * The tree of a PropertyTreeModel, with a button that unfolds all its folders.
 */
public class PropertyTree extends STree {
    private static final long serialVersionUID = 1L;

    private final SButton _expanderButton = new SButton("Alle aufklappen");

    public PropertyTree(final PropertyTreeModel model) {
        super(model);
        _expanderButton.addActionListener(e -> expandAll(new TreePath(model.getRoot())));
    }

    /**
     * Selects the path unless it is selected already.
     *
     * @param expand whether the folders above the path are unfolded, so that it shows
     */
    public void ensureSelected(final TreePath path, final boolean expand) {
        if (expand) {
            for (TreePath folder = path.getParentPath(); folder != null; folder = folder.getParentPath()) {
                expandRow(folder);
            }
        }
        setSelectionPath(path);
    }

    public SButton getExpanderButton() {
        return _expanderButton;
    }

    private void expandAll(final TreePath path) {
        final TreeModel model = getModel();
        final Object node = path.getLastPathComponent();
        expandRow(path);
        for (int i = 0; i < model.getChildCount(node); i++) {
            final Object child = model.getChild(node, i);
            if (!model.isLeaf(child)) {
                expandAll(path.pathByAddingChild(child));
            }
        }
    }
}
