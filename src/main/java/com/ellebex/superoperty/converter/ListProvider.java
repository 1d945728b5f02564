package com.ellebex.superoperty.converter;

/**
 * The entries a ListConverter allows. Implementations have a public no-argument constructor,
 * because the converter creates them from the class name in its configuration.
 */
public interface ListProvider {

    /**
     * @return one {value, label} pair per entry, in display order
     */
    String[][] getListItems();
}
