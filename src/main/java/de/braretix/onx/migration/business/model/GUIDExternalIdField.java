/*
 * ExternalIdField that always sets the GUID flag to true.
 */
package de.braretix.onx.migration.business.model;

public class GUIDExternalIdField extends ExternalIdField {
    public GUIDExternalIdField(final String fieldName) {
        super(fieldName, true);
    }
}
