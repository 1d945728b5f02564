/*
 * One callback per ItemType constant, each returning the visitor's result.
 */
package de.braretix.onx.container.shared.model;

public interface ItemTypeVisitor<T> {

    T visitProfile();

    T visitDriveDocument();

    T visitTenant();
}
