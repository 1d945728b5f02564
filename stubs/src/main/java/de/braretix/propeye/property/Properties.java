// Stand-in for the maker's properties library (propeye): the base interface of property
// interfaces, with the annotations that give a property's default text and key prefix.
package de.braretix.propeye.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of all property interfaces; each method is one property.
 */
public interface Properties {

    /**
     * The text of a property when nothing else gives one.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface DefaultValue {
        String value();
    }

    /**
     * Prefix of the keys of all properties of an interface.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface KeyPrefix {
        String value();
    }
}
