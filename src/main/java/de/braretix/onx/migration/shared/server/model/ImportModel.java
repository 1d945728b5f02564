package de.braretix.onx.migration.shared.server.model;

/**
 * A model to import a single or multiple object instances. The classes
 * implementing this interface are dedicated to not only storing/representing
 * the state of the object imported. They are also supposed to drive the administration of the
 * import. Therefore, some fields will be needed for the coordination / management and UI of
 * the import.
 *
 */
public interface ImportModel {
}
