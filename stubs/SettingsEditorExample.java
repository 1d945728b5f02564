/*
 * Example host of the settings editor screen. wingS is not served here and its stand-in renders
 * nothing, so this plays the host's part: it starts the program's context (no web server), starts
 * the screen of the domain given first, applies the actions given after it as an admin's clicks
 * and typing, and prints what the screen shows after each. Actions: select=PATH, override,
 * inherit, type=VALUE, save. The stand-in has no event dispatch, so its state is reached by
 * reflection.
 */
import com.ellebex.superoperty.uicomponent.DomainPropertyEditorPane;
import com.ellebex.superoperty.uicomponent.PropertyTreeModel.Node;
import com.ellebex.toro.admin.shared.server.superoperty.SettingsEditorStart;

import de.braretix.onx.JucoServerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.wings.SComponent;
import org.wings.SList;
import org.wings.STextField;
import org.wings.STree;

public class SettingsEditorExample {

    public static void main(final String[] args) throws Exception {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(JucoServerApplication.class)
                .web(WebApplicationType.NONE).run()) {
            final DomainPropertyEditorPane pane = context.getBean(SettingsEditorStart.class).start(args[0]);
            final SComponent editor = slot(pane, "prop-editor");
            show("start " + args[0], pane.getTree(), editor);
            for (final String action : Arrays.asList(args).subList(1, args.length)) {
                final String[] nameAndValue = action.split("=", 2);
                switch (nameAndValue[0]) {
                    case "select" -> pane.getTree().setSelectionPath(find(pane.getTree().getModel(),
                            new TreePath(pane.getTree().getModel().getRoot()), nameAndValue[1]));
                    case "override" -> click(slot(editor, "override-radio"));
                    case "inherit" -> click(slot(editor, "inherit-radio"));
                    case "type" -> ((STextField) widget(editor, "edit-value")).setText(nameAndValue[1]);
                    case "save" -> click(slot(editor, "save-button"));
                    default -> throw new IllegalArgumentException("unknown action " + action);
                }
                show(action, pane.getTree(), editor);
            }
        }
    }

    private static void show(final String action, final STree tree, final SComponent editor) throws Exception {
        final List<String> leaves = new ArrayList<>();
        leaves(tree.getModel(), tree.getModel().getRoot(), leaves);
        System.out.println("> " + action + "\n  tree leaves: " + leaves
                + "\n  inherited value: " + value(widget(editor, "default-value"))
                + "\n  own value: " + (isVisible(slot(editor, "edit-value")) ? value(widget(editor, "edit-value")) : "(hidden)")
                + "\n  radio: " + ((boolean) field(slot(editor, "override-radio"), "_selected") ? "override"
                        : (boolean) field(slot(editor, "inherit-radio"), "_selected") ? "inherit" : "none")
                + "\n  save error: " + (isVisible(slot(editor, "save-error")) ? field(slot(editor, "save-error"), "_text") : null));
    }

    private static void leaves(final TreeModel model, final Object node, final List<String> leaves) {
        if (model.isLeaf(node)) {
            leaves.add(((Node) node).getPath());
        }
        for (int i = 0; i < model.getChildCount(node); i++) {
            leaves(model, model.getChild(node, i), leaves);
        }
    }

    private static TreePath find(final TreeModel model, final TreePath path, final String name) {
        if (((Node) path.getLastPathComponent()).getPath().equals(name)) {
            return path;
        }
        for (int i = 0; i < model.getChildCount(path.getLastPathComponent()); i++) {
            final TreePath found = find(model, path.pathByAddingChild(model.getChild(path.getLastPathComponent(), i)), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String value(final SComponent widget) {
        if (widget instanceof STextField) {
            return ((STextField) widget).getText();
        }
        return widget == null ? "-" : String.valueOf(((SList) widget).getSelectedValue());
    }

    /**
     * A click reaches a button's listeners only while it is enabled, as in wingS.
     */
    private static void click(final SComponent button) throws Exception {
        if (!(boolean) field(button, "_enabled")) {
            System.out.println("  (button disabled)");
            return;
        }
        for (final Object listener : (List<?>) field(button, "_actionListeners")) {
            ((ActionListener) listener).actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    private static boolean isVisible(final SComponent component) throws Exception {
        return (boolean) field(component, "_visible");
    }

    private static SComponent slot(final SComponent container, final String name) throws Exception {
        final List<?> constraints = (List<?>) field(container, "_constraints");
        return (SComponent) ((List<?>) field(container, "_components")).get(constraints.indexOf(name));
    }

    /**
     * @return the widget in an area of the editor, null for none
     */
    private static SComponent widget(final SComponent editor, final String name) throws Exception {
        final List<?> components = (List<?>) field(slot(editor, name), "_components");
        return components.isEmpty() ? null : (SComponent) components.get(0);
    }

    private static Object field(final Object object, final String name) throws Exception {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (final NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
