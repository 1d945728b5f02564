package com.ellebex.superoperty.editor;

import javax.swing.ListSelectionModel;

import org.wings.SComponent;
import org.wings.SList;
import org.wings.STextField;

public class NumberEditorFactory implements UIEditorFactory {

    /** Anzahl der Werte von unten nach oben, die noch ohne Textfeld angezeigt werden. */
    private static final long COMBO_RANGE = 15;

    private final String _expression;
    private final long _lowerBound;
    private final long _upperBound;

    /**
     * @param expression hint für die Bedienung
     * @param lowerBound kleinster möglicher Wert
     * @param upperBound größter mögliche Wert
     * 
     */
    public NumberEditorFactory(final String expression, final long lowerBound, final long upperBound) {
        _expression = expression;
        _lowerBound = lowerBound;
        _upperBound = upperBound;
    }

    public NumberEditorFactory() {
        this(null, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUserHint() {
        if (_expression == null) {
            return "ganze Zahl";
        }
        return "Zahl ( " + _expression + " )";
    }

    /**
     * Wählt einen Editor passend zur Anzahl der möglichen Werte. Zu viele Werte rechtfertigen ein Textfeld, zu wenige eine Auswahlbox.
     * 
     * @return Ein ausgesuchter Editor
     */
    @Override
    public SComponent createEditComponent(final String value) {
        // A list is used for at most 16 values. Bounds 1..16 give 1+15+1 = 17 > 16, so a list;
        // 1..17 give a text field. The default bounds always get a text field.
        if (_lowerBound + COMBO_RANGE + 1 > _upperBound) {

            String[] values = new String[(int) (1L + _upperBound - _lowerBound)];

            int selectedIndex = 0;

            for (long i = _lowerBound; i <= _upperBound; i++) {

                String selValue = String.valueOf(i);
                int index = (int) (i - _lowerBound);

                // A value outside the range leaves the lowest value preselected.
                if (selValue.equals(value)) {
                    selectedIndex = index;
                }
                values[index] = selValue;
            }
            SList list = new SList(values);
            list.setFont(FontConstants.WIDGET_FONT);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.setVisibleRowCount(1);
            list.setSelectedIndex(selectedIndex);
            return list;
        }

        // Text field input is not checked against the bounds here.
        return new STextField(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String extractEditedValue(final SComponent comp) {
        // Either component type may come back, depending on the range seen at creation.
        if (comp instanceof SList) {
            SList list = (SList) comp;
            return (String) list.getSelectedValue();
        }
        STextField textField = (STextField) comp;
        return textField.getText();
    }
}
