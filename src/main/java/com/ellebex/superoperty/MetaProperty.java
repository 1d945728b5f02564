package com.ellebex.superoperty;

import de.braretix.superoperty.IBaseProperty;

/**
 * The definition of a property in its container: name, inheritance and the converter (which hands
 * out the property's editor factory), read from the property's base row.
 */
public class MetaProperty {

    private final IBaseProperty _baseProperty;
    private final PropertyStringConverter _converter;

    MetaProperty(final IBaseProperty baseProperty, final PropertyStringConverter converter) {
        _baseProperty = baseProperty;
        _converter = converter;
    }

    /**
     * @return the slash-separated name, e.g. "Settings/default language"
     */
    public String getName() {
        return _baseProperty.getPropertyName();
    }

    public InheritanceType getInheritance() {
        return _baseProperty.getInheritanceType();
    }

    /**
     * @return the converter of the property's strings, configured with the definition's config
     */
    public PropertyStringConverter getConverter() {
        return _converter;
    }

    /**
     * @return the id of the base row, which the domain rows refer to
     */
    Long getId() {
        return _baseProperty.getId();
    }
}
