/*
 * Builds a composite editor for an ordered list of {name, translation} pairs drawn from a set of
 * allowed names. createEditComponent parses the stored "name:translation|..." string into pairs
 * for the target list, and offers the remaining allowed names in the source list. Buttons move
 * names between the two lists and reorder the target. extractEditedValue writes the target list
 * back in the same pipe and colon format. The layout comes from a classpath HTML template, whose
 * named slots the component fills.
 */
package com.ellebex.superoperty.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;

import org.wings.SButton;
import org.wings.SComponent;
import org.wings.SLabel;
import org.wings.SList;
import org.wings.SListCellRenderer;
import org.wings.SPanel;
import org.wings.STemplateLayout;
import org.wings.STextField;

/**
 * Der Editor bildet aus einer Menge von möglichen Konstanten mit Namen (Typ: Set der die Werte Strings besitzt) und einem Pipe-separierten
 * String von geordneten Konstanten eine Auswahl: In der einen Liste sind die noch nicht gewählten möglichen Konstanten, in der anderen die
 * in der Reihenfolge gewählten, dazu ein Eingabefeld für die Übersetzung, ein "Hinzufügen"- und ein "Herausnehmen"-Knopf.
 * Mit den "Herauf"/"Herunter"-Knöpfen wird die Stelle der gewählten Konstante verändert.
 */
public class OrderedSetTranslationEditor implements UIEditorFactory {

    private final String _userHint;
    /**
     * Read every time a component is built, so its iteration order sets the order of the source
     * list.
     */
    private final Set<String> _validValues;

    /**
     * @param validValues Alle diejenigen möglichen Werte, die in der 'Order-Liste' auf der rechten Seite untergebracht werden dürfen.
     * 
     * @param userHint Hinweis, was der User wissen sollte.
     */
    public OrderedSetTranslationEditor(final Set<String> validValues, final String userHint) {
        _userHint = userHint;
        _validValues = validValues;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUserHint() {
        return _userHint;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SComponent createEditComponent(final String value) {
        return new OrderComponent(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String extractEditedValue(final SComponent comp) {
        // Example: pairs {de,Deutsch} and {en,en} give "de:Deutsch|en:en". An empty target gives
        // "".
        String[][] values = ((OrderComponent) comp).getResult();
        StringBuffer buf = new StringBuffer();
        boolean isFirst = true;

        for (String[] pair : values) {
            if (!isFirst) {
                buf.append("|");
            }
            buf.append(pair[0]).append(":").append(pair[1]);
            isFirst = false;
        }

        return buf.toString();
    }

    /**
     * Splits at the first colon. An entry without a colon uses the whole token as both name and
     * translation.
     */
    private String[] extractValue(final String val) {
        String[] result = new String[2];
        int colonIndex = val.indexOf(':');
        if (colonIndex < 0) {
            result[1] = val;
            result[0] = val;
        } else {
            result[0] = val.substring(0, colonIndex);
            result[1] = val.substring(colonIndex + 1);
        }
        return result;
    }

    /**
     * Null yields an empty array, so the editor starts with an empty target list. No check against
     * the valid values or for repeats happens here.
     */
    private String[][] convert(final String stringRepresentation) {
        List<String[]> result = new ArrayList<String[]>();
        if (stringRepresentation == null) {
            return new String[0][];
        }

        // Empty tokens between pipes are skipped.
        StringTokenizer tokenizer = new StringTokenizer(stringRepresentation, "|");
        while (tokenizer.hasMoreElements()) {
            String tok = tokenizer.nextToken();
            String[] nameValue = extractValue(tok);
            result.add(nameValue);
        }
        return result.toArray(new String[result.size()][]);
    }

    /**
     * Loads the template by resource name through the class loader. An IOException is rethrown as
     * IllegalStateException, so component constructors declare no checked exceptions.
     */
    private static STemplateLayout createTemplateLayout(final String templateName) {
        URL resource = OrderedSetTranslationEditor.class.getClassLoader().getResource(templateName);
        try {
            return new STemplateLayout(resource);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inner (non-static) class, so it can read _validValues and call convert on the enclosing
     * editor.
     */
    private class OrderComponent extends SPanel {
        private static final long serialVersionUID = 1L;

        /**
         * The target model, kept so getResult can read the chosen pairs in display order.
         */
        private final DefaultListModel<String[]> _resultModel;

        /**
         * Remembers whether any names are left in the source, so setEnabled(true) does not
         * re-enable source controls on an empty source list.
         */
        private boolean _sourceIsEnabled;

        private final SList _source;
        private final STextField _translation;
        private final SButton _hinzu;
        private final SButton _up;
        private final SButton _down;
        private final SButton _weg;
        private final SList _target;

        public OrderComponent(final String value) {
            // The layout must be passed to the SPanel constructor. The slot names added below must
            // match the template.
            super(createTemplateLayout("OrderedSetTranslationEditor.html"));

            _up = new SButton("^");
            _down = new SButton("v");
            _translation = new STextField();
            _translation.setColumns(15);
            _hinzu = new SButton("Hinzufügen->");
            _weg = new SButton("^-Herausnehmen");

            DefaultListModel<String> sourceModel = new DefaultListModel<String>();
            for (String str : _validValues) {
                sourceModel.addElement(str);
            }

            final DefaultListModel<String[]> targetModel = new DefaultListModel<String[]>();

            // Each stored pair goes to the target, and its name is dropped from the source. With
            // valid {de,en,fr} and value "en:English", the target is [{en,English}] and the source
            // is [de,fr].
            for (String[] pair : OrderedSetTranslationEditor.this.convert(value)) {
                targetModel.addElement(pair);
                sourceModel.removeElement(pair[0]);
            }

            _resultModel = targetModel;

            _source = new SList(sourceModel);
            _source.setVisibleRowCount(1);
            _source.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            _target = new SList(targetModel);
            _target.setCellRenderer(new Renderer());
            _target.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Moves the selected source name to the end of the target with the typed translation,
            // clears the field, and disables the source controls when no names remain.
            _hinzu.addActionListener(new ActionListener() {

                @Override
                @SuppressWarnings({ "synthetic-access", "unused" })
                public void actionPerformed(final ActionEvent ev) {
                    int idx = _source.getSelectedIndex();
                    if (idx < 0) {
                        return;
                    }

                    String modelName = sourceModel.remove(idx);
                    String modelValue = _translation.getText();
                    // A blank or whitespace-only translation falls back to the name, so adding
                    // "fr" with an empty field gives {fr,fr}.
                    if (modelValue == null || modelValue.trim().length() == 0) {
                        modelValue = modelName;
                    }
                    targetModel.addElement(new String[] { modelName, modelValue });
                    _translation.setText("");
                    setSourceEnabled(sourceModel.getSize() > 0);
                    _source.setSelectedIndex(sourceModel.getSize() - 1);
                    _target.setSelectedIndex(targetModel.getSize() - 1);
                }
            });

            // Moves the selected pair back to the end of the source and puts its translation into
            // the field, so adding the name again keeps that translation.
            _weg.addActionListener(new ActionListener() {

                @Override
                @SuppressWarnings({ "synthetic-access", "unused" })
                public void actionPerformed(final ActionEvent ev) {
                    int idx = _target.getSelectedIndex();
                    if (idx < 0) {
                        return;
                    }

                    String[] pair = targetModel.remove(idx);
                    sourceModel.addElement(pair[0]);
                    _translation.setText(pair[1]);
                    setSourceEnabled(sourceModel.getSize() > 0);
                    _source.setSelectedIndex(sourceModel.getSize() - 1);
                    _target.setSelectedIndex(targetModel.getSize() - 1);
                }
            });

            // Swaps the selected pair with the one before it. With target [A,B,C] and C selected
            // (idx 2): remove(1) gives B, leaving [A,C]; remove(1) gives C, leaving [A]; add(1,B)
            // gives [A,B]; add(1,C) gives [A,C,B]. Index 1 is then selected. idx 0 or no selection
            // does nothing.
            _up.addActionListener(new ActionListener() {
                @Override
                @SuppressWarnings({ "synthetic-access", "unused" })
                public void actionPerformed(final ActionEvent ev) {
                    int idx = _target.getSelectedIndex();
                    if (idx <= 0) {
                        return;
                    }

                    String[] before = targetModel.remove(idx - 1);
                    String[] element = targetModel.remove(idx - 1);
                    targetModel.add(idx - 1, before);
                    targetModel.add(idx - 1, element);
                    _target.setSelectedIndex(idx - 1);
                }
            });

            // Swaps the selected pair with the one after it. The last entry, or no selection, does
            // nothing. With [A,B,C] and idx 0: the two removes leave [C], then add(0,A) and
            // add(0,B) give [B,A,C], and index 1 is selected.
            _down.addActionListener(new ActionListener() {
                @Override
                @SuppressWarnings({ "synthetic-access", "unused" })
                public void actionPerformed(final ActionEvent ev) {
                    int idx = _target.getSelectedIndex();
                    if (idx < 0 || idx > targetModel.getSize() - 2) {
                        return;
                    }

                    String[] element = targetModel.remove(idx);
                    String[] after = targetModel.remove(idx);
                    targetModel.add(idx, element);
                    targetModel.add(idx, after);
                    _target.setSelectedIndex(idx + 1);
                }
            });

            // These keys are the slot names the template must define.
            add(_source, "source-set");
            add(_target, "target-set");
            add(_translation, "element-name");
            add(_up, "button-up");
            add(_down, "button-down");
            add(_hinzu, "element-hinzu");
            add(_weg, "element-weg");
            // Sets the initial state, so the add controls start disabled and hidden when all names
            // are already chosen.
            setSourceEnabled(sourceModel.getSize() > 0);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setEnabled(final boolean e) {
            // Source controls stay off when the source is empty, even if the whole component is
            // enabled.
            super.setEnabled(e);
            setSourceElementsEnabled(_sourceIsEnabled && e);
            setTargetElementsEnabled(e);
        }

        private void setTargetElementsEnabled(final boolean e) {
            _up.setEnabled(e);
            _down.setEnabled(e);
            _weg.setEnabled(e);
            _target.setEnabled(e);
        }

        private void setSourceElementsEnabled(final boolean e) {
            _source.setEnabled(e);
            _translation.setEnabled(e);
            _hinzu.setEnabled(e);
            // Also hides the add button, not only disables it.
            _hinzu.setVisible(e);
        }

        /**
         * Records the source state so later setEnabled calls can combine it with the panel state.
         */
        private void setSourceEnabled(final boolean e) {
            setSourceElementsEnabled(e);
            _sourceIsEnabled = e;
        }

        /**
         * Copies the target pairs into an array in display order. The String[] pair objects
         * themselves are the ones held by the model.
         */
        public String[][] getResult() {
            String[][] result = new String[_resultModel.size()][];
            int len = _resultModel.size();
            for (int i = 0; i < len; i++) {
                result[i] = _resultModel.get(i);
            }

            return result;
        }
    }

    /**
     * Renders each target pair as "name = translation".
     */
    private static final class Renderer implements SListCellRenderer {

        /**
         * One label reused for every cell, with its text reset on each call.
         */
        private final SLabel label = new SLabel();

        public SComponent getListCellRendererComponent(final SComponent list, final Object value,
                final boolean isSelected, final int index) {
            String[] val = (String[]) value;
            label.setText(val[0] + " = " + val[1]);
            return label;
        }
    }
}
