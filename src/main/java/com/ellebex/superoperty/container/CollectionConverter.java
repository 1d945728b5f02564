package com.ellebex.superoperty.container;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.StringEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Ein Konverter für eine komma-separierte Liste von Strings, deren Objekt eine Collection in der gegebenen Reihenfolge ist,
 * etwa "a, b,a" zu [a, b, a]. Leere Einträge entfallen, so dass "" eine leere Collection ergibt. Hat keine Konfiguration.
 */
public class CollectionConverter implements PropertyStringConverter {

    private static final Splitter SPLITTER = Splitter.on(',').trimResults().omitEmptyStrings();

    private final UIEditorFactory _editorFactory = new StringEditorFactory("Komma-separierte Liste", -1);

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConfiguration(final String config) throws IllegalArgumentException {
        // nothing to configure
    }

    /**
     * Lässt jede Liste außer NULL zu und gibt den String unverändert zurück.
     */
    @Override
    public String checkValid(final String storeString) throws IllegalArgumentException {
        if (storeString == null) {
            throw new IllegalArgumentException("Der String darf nicht NULL sein.");
        }
        return storeString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object convertToObject(final String stringRepresentation) {
        return ImmutableList.copyOf(SPLITTER.split(checkValid(stringRepresentation)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String convertFromObject(final Object o) throws ClassCastException {
        return o == null ? null : Joiner.on(',').join((Collection<?>) o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UIEditorFactory getEditorFactory() {
        return _editorFactory;
    }
}
