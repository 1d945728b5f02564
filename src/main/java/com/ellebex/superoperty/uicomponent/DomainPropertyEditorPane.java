/*
 * Builds the page for editing one domain's properties: a header label, a tree of the domain's
 * properties, the tree's expander button and a DomainEditorPanel, each placed in a named slot of
 * the page template. Selecting a tree node passes that node's property to the editor panel; folder
 * nodes pass null, which empties it. The shorter constructors load both templates from classpath
 * resources, and the shortest allows everything through SimpleAuthorizationAdapter(true).
 */
package com.ellebex.superoperty.uicomponent;

import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;

import java.io.IOException;
import java.net.URL;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.wings.SButton;
import org.wings.SLabel;
import org.wings.SPanel;
import org.wings.STemplateLayout;
import org.wings.STree;

public class DomainPropertyEditorPane extends SPanel {
    private static final long serialVersionUID = 1L;
    private final PropertyTree _tree;

    public DomainPropertyEditorPane(final SuperopertyContainer container, final String domain,
        final AuthorizationAdapter auth, final STemplateLayout pageLayout, final STemplateLayout editorLayout) {

        super(pageLayout);

        // The tree uses the domain variant of the model, so FINAL properties and those the domain
        // may not view are left out.
        this._tree = new PropertyTree(new PropertyTreeModel(container, domain, auth));

        final DomainEditorPanel editorPanel = new DomainEditorPanel(editorLayout, auth, domain);

        this._tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(final TreeSelectionEvent e) {
                // The cast relies on the model producing PropertyTreeModel.Node objects. Folder
                // nodes carry a null property.
                final PropertyTreeModel.Node node = (PropertyTreeModel.Node)e.getPath().getLastPathComponent();
                final Property property = node.getProperty();
                editorPanel.setProperty(property);
                if (property != null) {
                    // Only nodes that carry a property are marked as selected again. A folder
                    // click leaves the editor cleared without this step.
                    _tree.ensureSelected(e.getPath(), true);
                }
            }
        });

        add(new SLabel("Konfigurationseinstellungen"), "prop-header");
        add(_tree, "prop-tree");
        add(_tree.getExpanderButton(), "prop-tree-unfoldbutton");
        add(editorPanel, "prop-editor");
    }

    public DomainPropertyEditorPane(final SuperopertyContainer container, final String domain,
        final AuthorizationAdapter auth) {

        // Both template names are resolved from the classpath root through the class loader.
        this(container, domain, auth, createTemplateLayout("PropertyPane.html"), createTemplateLayout("DomainEditorPanel.html"));
    }

    public DomainPropertyEditorPane(final SuperopertyContainer container, final String domain) {
        this(container, domain, new SimpleAuthorizationAdapter(true));
    }

    public STree getTree() {
        return _tree;
    }

    public SButton getExpanderButton() {
        return _tree.getExpanderButton();
    }

    private static STemplateLayout createTemplateLayout(final String templateName) {
        try {
            // A failure to load the template is wrapped in IllegalStateException, so construction
            // fails at once instead of producing a page without a layout.
            URL resource = DomainPropertyEditorPane.class.getClassLoader().getResource(templateName);
            return new STemplateLayout(resource);
        } catch (RuntimeException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
