// Stand-in for the maker's properties library (propeye): the converter type a property may name
// to turn its text into a value of its return type.
package de.braretix.propeye.converter.model;

/**
 * Turns a property's text into a value of type T.
 */
public interface PropertyConverter<T> {
}
