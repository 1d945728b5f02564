/*
 * Double-dispatch target: the CSV, LDAP and generic models call their matching method from accept,
 * and any result may be null.
 */
package de.braretix.onx.migration.shared.server.model;

import org.jspecify.annotations.Nullable;

public interface PersonImportModelVisitor<T> {

    @Nullable T visitCSVPersonImportModel(CSVPersonImportModel p);

    @Nullable T visitLDAPPersonImportModel(LDAPPersonImportModel p);

    @Nullable T visitDatabasePersonImportModel(DatabasePersonImportModel p);

    @Nullable T visitGenericPersonImportModel(GenericPersonImportModel p);
}
