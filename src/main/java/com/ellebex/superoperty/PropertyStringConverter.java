package com.ellebex.superoperty;

import com.ellebex.superoperty.editor.UIEditorFactory;

/**
 * Turns the stored string of a property into its value object and back, and checks which strings
 * may be stored. A property's value is its converter's object for its stored string; setting a
 * value runs checkValid first. Implementations have a public no-argument constructor, because the
 * container creates them from their class and then calls setConfiguration.
 */
public interface PropertyStringConverter {

    /**
     * @param config the converter configuration given with the property definition, may be null
     *
     * @throws IllegalArgumentException when the configuration cannot be read
     */
    void setConfiguration(String config) throws IllegalArgumentException;

    /**
     * @return the string to store
     *
     * @throws IllegalArgumentException with a message for the user when the string may not be stored
     */
    String checkValid(String storeString) throws IllegalArgumentException;

    /**
     * @return the value object for a stored string
     */
    Object convertToObject(String stringRepresentation);

    /**
     * @return the string to store for a value object
     *
     * @throws ClassCastException when the object is not of the converter's type
     */
    String convertFromObject(Object o) throws ClassCastException;

    /**
     * @return the factory of the input widget for this converter's strings
     */
    UIEditorFactory getEditorFactory();
}
