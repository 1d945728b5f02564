// Stand-in for the maker's properties library (propeye): the base of handlers that are told
// about each property method before its texts are asked for.
package de.braretix.propeye.handler;

import de.braretix.propeye.converter.model.PropertyConverter;
import de.braretix.propeye.property.Properties;

/**
 * Base of property handlers.
 */
public abstract class AbstractPropertiesHandler {

    /**
     * Checks one property method: a property whose type is not String needs a converter to turn
     * its text into a value.
     */
    public void initProperty(
            final Class<? extends Properties> propertyClass,
            final String propertyMethodName,
            final String defaultStringValue,
            final String descriptionStringValue,
            final Class<?> returnClass,
            final Class<? extends PropertyConverter<?>> converter,
            final String converterParams,
            final String separator) throws InitPropertyException {
        if (returnClass != String.class && converter == null) {
            throw new InitPropertyException(propertyClass.getName() + "." + propertyMethodName + " returns "
                    + returnClass.getName() + " and names no converter");
        }
    }
}
