package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.ListEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

/**
 * Ein Konverter für einen Wert aus einer Liste. Die Konfiguration ist der Klassenname eines {@link ListProvider}, dessen
 * Einträge die erlaubten Werte sind. Das Objekt ist der String selbst.
 */
public class ListConverter implements PropertyStringConverter {

    private ListProvider _listProvider;
    private UIEditorFactory _editorFactory;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConfiguration(final String config) throws IllegalArgumentException {
        if (config == null) {
            throw new IllegalArgumentException("require ListProvider class name");
        }
        try {
            _listProvider = (ListProvider) Class.forName(config).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("no ListProvider: " + config, e);
        }
        _editorFactory = new ListEditorFactory(_listProvider);
    }

    /**
     * Lässt nur die Werte (ersten Einträge) der Liste zu und gibt den String unverändert zurück.
     */
    @Override
    public String checkValid(final String storeString) throws IllegalArgumentException {
        for (String[] item : _listProvider.getListItems()) {
            if (item[0].equals(storeString)) {
                return storeString;
            }
        }
        throw new IllegalArgumentException("Wert '" + storeString + "' nicht erlaubt");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object convertToObject(final String stringRepresentation) {
        return checkValid(stringRepresentation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String convertFromObject(final Object o) throws ClassCastException {
        return (String) o;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UIEditorFactory getEditorFactory() {
        return _editorFactory;
    }
}
