/*
 * Empty subtype of DynamicI18n, so extending types inherit its nested annotation types.
 */
package de.braretix.gwt.i18n.dynamic.client;

public interface DynamicConstants extends DynamicI18n {

}
