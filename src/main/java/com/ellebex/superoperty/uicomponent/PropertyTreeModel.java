/*
 * Read-only Swing TreeModel that arranges properties into folders by their slash-separated
 * meta-property names. The two public constructors wrap the container's meta properties in a
 * filtering iterator. The base variant keeps properties the adapter lets the user view. The domain
 * variant drops FINAL ones and those the domain may not view. The private constructor turns the
 * nodes into a tree: it sorts them by name, adds folder nodes for missing intermediate paths,
 * links each node to its parent, then orders every node's children. Edits and listeners are
 * ignored, so the structure never changes after construction.
 */
package com.ellebex.superoperty.uicomponent;

import com.ellebex.superoperty.InheritanceType;
import com.ellebex.superoperty.MetaProperty;
import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wings.SIcon;
import org.wings.SResourceIcon;

public class PropertyTreeModel implements TreeModel {
    private static final Log LOG = LogFactory.getLog(PropertyTreeModel.class);

    private static final String RES_PATH = "com/ellebex/superoperty/uicomponent";
    private static final SIcon ROOT_ICON = new SResourceIcon(RES_PATH + "/icons/contents.gif");

    /**
     * The root is keyed by "/" so that top-level names find it as their parent. Its label is given
     * explicitly because a name derived from "/" would be empty.
     */
    private final Node _rootNode = new Node("/", null, "Properties", ROOT_ICON);

    /**
     * Erzeuge ein TreeModel für Basis-Properties.
     */
    public PropertyTreeModel(final SuperopertyContainer container, final AuthorizationAdapter auth) {
        this(new Iterator<Node>() {

            final Iterator<MetaProperty> _baseIt = container.getMetaProperties().iterator();
            MetaProperty _nextMeta;

            @Override
            public boolean hasNext() {
                // hasNext advances the underlying iterator and stores the next visible entry in
                // _nextMeta, and next returns that stored entry. Callers must therefore alternate
                // hasNext and next, as the private constructor does.
                while (_baseIt.hasNext()) {
                    this._nextMeta = this._baseIt.next();
                    final String path = this._nextMeta.getName();
                    if (auth.mayViewBaseProperty(path)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public Node next() {
                return new Node(this._nextMeta.getName(), container.getBaseProperty(this._nextMeta));
            }

            @Override
            public void remove() {
                // nicht unterstützt
            }
        });
    }

    /**
     * Erzeuge ein TreeModel für Domänen-Properties.
     */
    public PropertyTreeModel(final SuperopertyContainer container, final String domain, final AuthorizationAdapter auth) {
        this(new Iterator<Node>() {

            final Iterator<MetaProperty> _baseIt = container.getMetaProperties().iterator();
            MetaProperty _nextMeta;

            @Override
            public boolean hasNext() {
                while (_baseIt.hasNext()) {
                    this._nextMeta = this._baseIt.next();
                    final String path = this._nextMeta.getName();
                    // FINAL properties are skipped before the permission check, because a domain
                    // cannot change them.
                    if (this._nextMeta.getInheritance() == InheritanceType.FINAL) {
                        LOG.debug("[" + domain + "] ignoring final " + path);
                        continue;
                    }
                    if(auth.mayViewDomainProperty(path, domain)) {
                        return true;
                    }
                    LOG.debug("[" + domain + "] may not view " + path);
                }
                return false;
            }

            @Override
            public Node next() {
                return new Node(this._nextMeta.getName(), container.getDomainProperty(this._nextMeta, domain));
            }

            @Override
            public void remove() {
                // nicht unterstützt
            }
        });
    }

    /**
     * Erzeuge ein generisches TreeModel.
     */
    private PropertyTreeModel(final Iterator<Node> nodes) {
        // Erzeuge die Node für die einzelnen Properties und sortiere sie
        // in einer TreeMap
        final SortedMap<String, Node> sortedNodes = new TreeMap<>();
        // A RuntimeException while building or reading one node is logged and that node is
        // dropped, so one bad property does not stop the whole tree. A node with a null property
        // also ends up here, since reading its meta property throws.
        while (nodes.hasNext()) {
            try {
                final Node node = nodes.next();
                final String name = node.getProperty().getMetaProperty().getName();
                // Names starting with "/junit" are left out of the tree.
                if (name.startsWith("/junit")) {
                    continue;
                }
                // If two properties share a name, the later one replaces the earlier.
                sortedNodes.put(name, node);
            } catch (final RuntimeException e) {
                LOG.error("Fehler beim Erzeugen des PropertyTreeModels", e);
            }
        }

        // Erzeuge fehlende Folder fuer Eltern von Nodes, die existieren
        // oder solche, die gerade hinzugefuegt werden
        TreeMap<String, Node> missingNodes = new TreeMap<>();
        // The root is seeded here so that putAll adds it to sortedNodes, where the parent lookup
        // can find it. The loop below never produces "/" itself.
        missingNodes.put("/", this._rootNode);
        for (final String key : sortedNodes.keySet()) {
            String path = "";
            int index = 0;
            // The search starts after the previous slash, which skips a leading one. Example:
            // "/a/b/c" finds slashes at 2 and 4, giving folders "/a" and "/a/b". The name itself
            // is never added as a folder.
            while ((index = key.indexOf('/', index + 1)) > 0) {
                path = key.substring(0, index);
                if (!sortedNodes.containsKey(path) && !missingNodes.containsKey(path)) {
                    missingNodes.put(path, new Node(path, null));
                }
            }
        }

        // Missing folders only hold paths absent from sortedNodes, so real property nodes keep
        // their entries.
        sortedNodes.putAll(missingNodes);

        // setze Parents fuer alle Nodes
        for (final Node node : sortedNodes.values()) {
            final String path = node.getPath();
            // The parent is the part before the last slash, or "/" when that slash is at index 0
            // or absent. Example: "/a/b" → "/a", "/a" → "/", "a" → "/". The root resolves to
            // itself, which setParent ignores.
            String parentPath = "/";
            final int lastSlash = path.lastIndexOf('/');
            if (lastSlash > 0) {
                parentPath = path.substring(0, lastSlash);
            }
            final Node parent = sortedNodes.get(parentPath);
            node.setParent(parent);
        }

        // Children were appended in name order while parents were set. This call reorders them
        // recursively from the root.
        this._rootNode.sortKids();

    }

    @Override
    public Object getRoot() {
        return this._rootNode;
    }

    @Override
    public Object getChild(final Object parent, final int index) {
        return ((Node)parent).getKid(index);
    }

    @Override
    public int getChildCount(final Object parent) {
        return ((Node)parent).getKidCount();
    }

    @Override
    public boolean isLeaf(final Object node) {
        // A property whose name is a prefix of other names has children, so it is shown as a
        // folder, not as a leaf.
        return getChildCount(node) == 0;
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
        // Nicht unterstützt
    }

    @Override
    public int getIndexOfChild(final Object parent, final Object child) {
        // Node does not override equals, so the lookup is by identity and returns -1 for a node
        // that is not a child.
        return ((Node)parent).getKidIndex((Node)child);
    }

    @Override
    public void addTreeModelListener(final TreeModelListener l) {
        // Nicht unterstützt
    }

    @Override
    public void removeTreeModelListener(final TreeModelListener l) {
        // Nicht unterstützt
    }

    /**
     * One tree entry. Its property is null for the root and for generated folders. Children are
     * filled only through setParent.
     */
    public static class Node {
        private Node _parent;
        private final String _path;
        private final String _name;
        private final Property _property;
        private final List<Node> _kids;
        private final SIcon _icon;

        public Node(final String path, final Property prop) {
            this(path, prop, null);
        }

        public Node(final String path, final Property prop, final SIcon icon) {
            this(path, prop, null, icon);
        }

        /**
         * Without an explicit name, the label is the last path segment. Example: "/a/b" → "b",
         * "/a" → "a", "a" → "a", "/" → "" (empty).
         */
        public Node(final String path, final Property prop, final String name, final SIcon icon) {
            this._path = path;
            this._icon = icon;
            this._property = prop;
            this._kids = new ArrayList<>();
            final boolean startsWithSlash = this._path.startsWith("/");
            final int lastSlash = this._path.lastIndexOf('/');
            if (name != null) {
                this._name = name;
            }
            else if (lastSlash <= 0) {
                this._name = startsWithSlash ? this._path.substring(1) : this._path;
            }
            else {
                this._name = this._path.substring(lastSlash + 1);
            }
        }

        /**
         * Nodes with children come before leaves, and nodes of the same kind are ordered by full
         * path. Example: "/a/z" with children comes before the leaf "/a/b".
         */
        private static class KidComparator implements Comparator<Node> {
            public static final Comparator<Node> INSTANCE = new KidComparator();

            @Override
            public int compare(final Node na, final Node nb) {
                final int akids = na.getKidCount();
                final int bkids = nb.getKidCount();
                if (akids == 0 && bkids > 0) {
                    return 1; // Leaf is higher (later) than Dir
                }
                else if (akids > 0 && bkids == 0) {
                    return -1; // Leaf is higher (later) than Dir
                }
                else {
                    return na.getPath().compareTo(nb.getPath());
                }
            }
        }

        public void sortKids() {
            Collections.sort(this._kids, KidComparator.INSTANCE);
            for (final Node n : this._kids) {
                n.sortKids();
            }
        }

        public String getPath() {
            return this._path;
        }

        public SIcon getIcon() {
            return this._icon;
        }

        public Node getParent() {
            return this._parent;
        }

        /**
         * The self check keeps the root from becoming its own child. Each call appends to the
         * parent, so setting a parent twice lists the node twice.
         */
        public void setParent(final Node parent) {
            if (parent == this) {
                return;
            }
            this._parent = parent;
            if (this._parent != null) {
                this._parent.addKid(this);
            }
        }

        public Node getKid(final int index) {
            return this._kids.get(index);
        }

        public void addKid(final Node kid) {
            this._kids.add(kid);
        }

        public int getKidCount() {
            return this._kids.size();
        }

        public int getKidIndex(final Node kid) {
            return this._kids.indexOf(kid);
        }

        public Property getProperty() {
            return this._property;
        }

        public String getName() {
            return this._name;
        }
    }

}
