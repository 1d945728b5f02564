package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.BooleanEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

/**
 * Ein Konverter für die Strings "true" und "false", deren Objekt ein Boolean ist. Hat keine Konfiguration.
 */
public class BooleanConverter implements PropertyStringConverter {

    private final UIEditorFactory _editorFactory = new BooleanEditorFactory();

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConfiguration(final String config) throws IllegalArgumentException {
        // nothing to configure
    }

    /**
     * Lässt nur "true" und "false" zu, so wie der Editor sie liefert.
     */
    @Override
    public String checkValid(final String storeString) throws IllegalArgumentException {
        if (!"true".equals(storeString) && !"false".equals(storeString)) {
            throw new IllegalArgumentException("Wert '" + storeString + "' ist kein Boolscher Wert (true/false)");
        }
        return storeString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object convertToObject(final String stringRepresentation) {
        return Boolean.valueOf(checkValid(stringRepresentation));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String convertFromObject(final Object o) throws ClassCastException {
        return o == null ? null : ((Boolean) o).toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UIEditorFactory getEditorFactory() {
        return _editorFactory;
    }
}
