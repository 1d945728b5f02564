/*
 * Exercises DomainPropertyEditorPane for the domain "tenant" over three base rows inserted by
 * JDBC. It covers the tree the pane builds, saving and removing an override, and the edit right.
 * The helpers read the components' child lists by reflection: slot finds a child by its layout
 * constraint name, widget takes the first child of such a slot, and click calls each registered
 * action listener. stored reads through a new container, so assertions see the database and not
 * the pane's state. Domain rows are deleted before base rows, because the delete finds them
 * through the base rows.
 */
package com.ellebex.superoperty.uicomponent;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.superoperty.MetaProperty;
import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;
import com.ellebex.superoperty.converter.LongConverter;

import de.braretix.onx.JucoServerApplication;
import de.braretix.superoperty.IbatisPropertyStore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.wings.SComponent;
import org.wings.STextField;

/**
 * Drives the screen as the wingS host would: selects tree nodes, clicks buttons and types into the
 * edit widget. The wingS stand-in has no event dispatch, so its listeners are reached by reflection.
 */
@SpringBootTest(classes = JucoServerApplication.class)
class DomainPropertyEditorPaneTest {

    private static final String CONTAINER = "junit-editor";

    @Autowired
    private IbatisPropertyStore _store;

    @Autowired
    private DataSource _dataSource;

    private JdbcTemplate _jdbc;

    @BeforeEach
    void insertRows() {
        _jdbc = new JdbcTemplate(_dataSource);
        // Each entry is a property name and an inheritance code separated by a space. All three
        // rows get LongConverter with range "1:500" and base value "30", so "Tenant/fixed" differs
        // from "Tenant/limit" only by its code F.
        for (final String nameAndInheritance : List.of("Tenant/limit O", "Tenant/secret O", "Tenant/fixed F")) {
            final String[] row = nameAndInheritance.split(" ");
            _jdbc.update("insert into superoperty_base_property (container_name, property_name, converter_class,"
                    + " converter_config, inheritance_type, default_value) values (?, ?, ?, '1:500', ?, '30')",
                    CONTAINER, row[0], LongConverter.class.getName(), row[1]);
        }
    }

    @AfterEach
    void deleteRows() {
        _jdbc.update("delete from superoperty_domain_property where base_property_id in"
                + " (select id from superoperty_base_property where container_name = ?)", CONTAINER);
        _jdbc.update("delete from superoperty_base_property where container_name = ?", CONTAINER);
    }

    @Test
    void treeListsTheViewableOverridablePropertiesUnderTheirFolders() {
        // The tree shows one folder "Tenant" holding only "Tenant/limit". "Tenant/secret" is
        // hidden by mayViewDomainProperty, and "Tenant/fixed", being F rather than O, is not
        // listed. The folder node has a path but no property.
        final TreeModel model = new DomainPropertyEditorPane(container(), "tenant", rights(true)).getTree().getModel();
        assertThat(model.getChildCount(model.getRoot())).isEqualTo(1);
        final PropertyTreeModel.Node folder = (PropertyTreeModel.Node) model.getChild(model.getRoot(), 0);
        assertThat(folder.getPath()).isEqualTo("Tenant");
        assertThat(folder.getProperty()).isNull();
        assertThat(model.getChildCount(folder)).isEqualTo(1);
        assertThat(((PropertyTreeModel.Node) model.getChild(folder, 0)).getPath()).isEqualTo("Tenant/limit");
    }

    @Test
    void overrideIsSavedForTheDomainOnlyRefusedWhenInvalidAndRemovedByInherit() throws Exception {
        // Here the pane is built without an adapter, and the valid save below still succeeds. The
        // default-value area shows the base value as the text 30.
        final SComponent editor = select(new DomainPropertyEditorPane(container(), "tenant"));
        assertThat(field(widget(editor, "default-value"), "_text")).isEqualTo("30");

        // Choosing override and saving 501 exceeds the range 1:500. The converter's message
        // appears in the save-error slot, nothing is stored, and the domain still inherits.
        click(slot(editor, "override-radio"));
        widget(editor, "edit-value").setText("501");
        click(slot(editor, "save-button"));
        assertThat(field(slot(editor, "save-error"), "_text")).isEqualTo("Wert 501 liegt nicht zwischen 1 und 500");
        assertThat(stored("tenant").isValueInherited()).isTrue();

        // The valid value 42 clears the error text and is stored for "tenant" only, while another
        // domain still reads the base 30.
        widget(editor, "edit-value").setText("42");
        click(slot(editor, "save-button"));
        assertThat(field(slot(editor, "save-error"), "_text")).isNull();
        assertThat(stored("tenant").getValue()).isEqualTo(42L);
        assertThat(stored("other").getValue()).isEqualTo(30L);

        // Clicking inherit, without saving, already deletes the stored override.
        click(slot(editor, "inherit-radio"));
        assertThat(stored("tenant").isValueInherited()).isTrue();
    }

    @Test
    void userWithoutTheEditRightCannotSave() throws Exception {
        // With mayEditDomainProperty false, the same steps that stored 42 above leave the domain
        // inheriting.
        final SComponent editor = select(new DomainPropertyEditorPane(container(), "tenant", rights(false)));
        click(slot(editor, "override-radio"));
        widget(editor, "edit-value").setText("42");
        click(slot(editor, "save-button"));
        assertThat(stored("tenant").isValueInherited()).isTrue();
    }

    private SuperopertyContainer container() {
        return new SuperopertyContainer(CONTAINER, _store, "1");
    }

    /** The property as a new container reads it from the store. */
    private Property stored(final String domain) {
        // A new container on each call makes the value come from the store, and orElseThrow fails
        // the test if the row is missing.
        final SuperopertyContainer container = container();
        final MetaProperty meta = container.getMetaProperties().stream()
                .filter(m -> m.getName().equals("Tenant/limit")).findFirst().orElseThrow();
        return container.getDomainProperty(meta, domain);
    }

    private static AuthorizationAdapter rights(final boolean mayEditProperty) {
        // SimpleAuthorizationAdapter(true) answers everything else; only the view and edit checks
        // for domain properties are replaced. Names ending in "secret" are hidden, and editing
        // follows the flag.
        return new SimpleAuthorizationAdapter(true) {
            @Override
            public boolean mayViewDomainProperty(final String name, final String domain) {
                return !name.endsWith("secret");
            }

            @Override
            public boolean mayEditDomainProperty(final String name, final String domain) {
                return mayEditProperty;
            }
        };
    }

    /** Clicks "Tenant/limit" in the tree and returns the editor panel. */
    private static SComponent select(final DomainPropertyEditorPane pane) throws Exception {
        // The path root, folder, child assumes that "Tenant/limit" is the first child of the first
        // folder, as the tree test shows. Selecting it fills the "prop-editor" slot that is
        // returned.
        final TreeModel model = pane.getTree().getModel();
        final Object folder = model.getChild(model.getRoot(), 0);
        pane.getTree().setSelectionPath(new TreePath(new Object[] {model.getRoot(), folder, model.getChild(folder, 0)}));
        return slot(pane, "prop-editor");
    }

    private static SComponent slot(final SComponent container, final String name) throws Exception {
        // Components and constraints are kept in parallel lists, so the index of the name among
        // the constraints is the index of the component. An unknown name gives -1, and get then
        // throws.
        final List<?> constraints = (List<?>) field(container, "_constraints");
        return (SComponent) ((List<?>) field(container, "_components")).get(constraints.indexOf(name));
    }

    private static STextField widget(final SComponent editor, final String area) throws Exception {
        // Each value area holds its text field as its first child.
        return (STextField) ((List<?>) field(slot(editor, area), "_components")).get(0);
    }

    private static void click(final SComponent button) throws Exception {
        // Each registered listener receives an ACTION_PERFORMED event with the button as source,
        // in list order.
        for (final Object listener : (List<?>) field(button, "_actionListeners")) {
            ((ActionListener) listener).actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    private static Object field(final Object object, final String name) throws Exception {
        // Walks up from the runtime class until a class declares the field, so fields declared in
        // superclasses are found too. A name declared nowhere ends in a NullPointerException once
        // getSuperclass returns null.
        for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
            if (Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
                final Field field = type.getDeclaredField(name);
                // Needed so that fields which are not public can be read.
                field.setAccessible(true);
                return field.get(object);
            }
        }
    }
}
