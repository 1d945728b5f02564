package de.braretix.onx.common.shared.model;

/**
 * Common tag for type enums such as {@link de.braretix.onx.container.shared.model.ItemType}.
 */
public interface Type {
	// marker interface
}
