/*
 * Immutable description of the field that holds a record's external id, with a flag telling
 * whether that field carries GUIDs. GUIDExternalIdField is the subclass that presets the flag.
 */
package de.braretix.onx.migration.business.model;

import com.google.common.base.MoreObjects;

public class ExternalIdField {
    private final String _fieldName;
    private final boolean _isGuid;

    public ExternalIdField(final String fieldName) {
        // The one-argument form sets the GUID flag to false.
        this(fieldName, false);
    }

    public ExternalIdField(final String fieldName, final boolean isGuid) {
        _fieldName = fieldName;
        _isGuid = isGuid;
    }

    public String getFieldName() {
        return _fieldName;
    }

    public boolean isGuid() {
        return _isGuid;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(ExternalIdField.class)
            .add("fieldName", _fieldName)
            .add("isGuid", _isGuid)
            .toString();
    }
}
