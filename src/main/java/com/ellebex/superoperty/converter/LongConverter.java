package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.NumberEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

/**
 * Ein Konverter für ganze Zahlen, deren Objekt ein Long ist. Wird ohne Konfiguration oder mit einem Wertebereich
 * "Minimum:Maximum" konfiguriert.
 */
public class LongConverter implements PropertyStringConverter {

    private long _lowerBound = Long.MIN_VALUE;
    private long _upperBound = Long.MAX_VALUE;
    private UIEditorFactory _editorFactory = new NumberEditorFactory();

    /**
     * Null oder leer heißt: kein Wertebereich, etwa: "1:16".
     */
    @Override
    public void setConfiguration(final String config) throws IllegalArgumentException {
        if (config == null || config.trim().isEmpty()) {
            _lowerBound = Long.MIN_VALUE;
            _upperBound = Long.MAX_VALUE;
            _editorFactory = new NumberEditorFactory();
            return;
        }
        int colPos = config.indexOf(':');
        if (colPos < 0) {
            throw new IllegalArgumentException("require range Minimum:Maximum, not '" + config + "'");
        }
        // NumberFormatException is an IllegalArgumentException.
        _lowerBound = Long.parseLong(config.substring(0, colPos).trim());
        _upperBound = Long.parseLong(config.substring(colPos + 1).trim());
        _editorFactory = new NumberEditorFactory(config, _lowerBound, _upperBound);
    }

    /**
     * Prüft, dass der String eine ganze Zahl im Wertebereich ist, und gibt ihn unverändert zurück. Der Editor prüft den
     * Wertebereich im Textfeld nicht, das geschieht hier.
     */
    @Override
    public String checkValid(final String storeString) throws IllegalArgumentException {
        long value;
        try {
            value = Long.parseLong(storeString);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Wert '" + storeString + "' ist keine ganze Zahl");
        }
        if (value < _lowerBound || value > _upperBound) {
            throw new IllegalArgumentException("Wert " + value + " liegt nicht zwischen " + _lowerBound + " und " + _upperBound);
        }
        return storeString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object convertToObject(final String stringRepresentation) {
        return Long.valueOf(checkValid(stringRepresentation));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String convertFromObject(final Object o) throws ClassCastException {
        return o == null ? null : String.valueOf(((Number) o).longValue());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UIEditorFactory getEditorFactory() {
        return _editorFactory;
    }
}
