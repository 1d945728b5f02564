package de.braretix.onx.scim.kafka;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.braretix.onx.container.shared.model.TenantId;

import java.util.List;
import java.util.Map;

/**
 * The value of a record of "just.import.user.attributes": the profile attributes of one person
 * (attribute name -> values), mapped by the SCIM import with the tenant's field mapping of the
 * given version.
 */
public class ScimImportedAttributes {

  private final TenantId _tenantId;

  private final int _fieldMappingVersion;

  private final Map<String, List<String>> _attributes;

  @JsonCreator
  public ScimImportedAttributes(
    @JsonProperty(value = "tenantId", required = true) final TenantId tenantId,
    @JsonProperty(value = "fieldMappingVersion", required = true) final int fieldMappingVersion,
    @JsonProperty(value = "attributes", required = true) final Map<String, List<String>> attributes) {
    _tenantId = tenantId;
    _fieldMappingVersion = fieldMappingVersion;
    _attributes = attributes;
  }

  public TenantId getTenantId() {
    return _tenantId;
  }

  public int getFieldMappingVersion() {
    return _fieldMappingVersion;
  }

  public Map<String, List<String>> getAttributes() {
    return _attributes;
  }
}
