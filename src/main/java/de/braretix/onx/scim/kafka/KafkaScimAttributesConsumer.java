/*
 * Consumes imported user attribute messages keyed by a person's uid. It stores them as that
 * person's profile attributes only when they were mapped with the tenant's current field mapping.
 * Each message passes through a chain of guards, and the message is logged and dropped if any
 * guard fails: null payload, unknown person, person without tenant, tenant without field mapping,
 * tenant mismatch, or version mismatch. Persons are looked up through the person read service. The
 * field mapping service both supplies the mapping and saves the accepted attributes.
 */
package de.braretix.onx.scim.kafka;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.PersonReadDataService;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.scim.business.ScimFieldMappingService;
import de.braretix.onx.scim.model.ScimFieldMapping;

import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.messaging.handler.annotation.Header;
import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.stereotype.Component;

@Component
public class KafkaScimAttributesConsumer {
  private static final Logger LOG = LoggerFactory.getLogger(KafkaScimAttributesConsumer.class);
  private final PersonReadDataService     _personReadDataService;
  private final ScimFieldMappingService   _fieldMappingService;
  /**
   * Unknown properties are ignored, so payload fields that ScimImportedAttributes does not declare
   * do not make parsing fail.
   */
  private final ObjectMapper              _objectMapper          =
      new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  @Autowired
  public KafkaScimAttributesConsumer(
      final PersonReadDataService personReadDataService,
      final ScimFieldMappingService fieldMappingService
  ) {
    _personReadDataService = personReadDataService;
    _fieldMappingService = fieldMappingService;
  }

  /**
   * The message key header carries the person uid. The payload is optional, so a record without a
   * value arrives here as null instead of failing conversion.
   */
  @KafkaListener(
      id = "just.import.scimAttributesConsumer",
      topics = "just.import.user.attributes",
      containerFactory = "scimMappedAttributesListenerContainerFactory"
  )
  public void listen(
      @Header("kafka_receivedMessageKey") final UUID key,
      @Payload(required = false) @Nullable final String json
  ) throws JsonProcessingException {

    // A null payload is only logged; no existing profile attributes are changed.
    if (json == null) {
      LOG.error("Received an attribute mapping payload of 'null' for key {}. Unhandled case.", key);
      return;
    }

    final DBPerson person = _personReadDataService.getPersonByUid(key);

    if (person == null) {
      LOG.error("Received attribute mappings for profile with uid {}. Profile not found.", key);

      return;
    }

    final TenantId tenantId = person.getTenantId();

    if (tenantId == null) {
      LOG.error("Received attribute mappings for profile {} without tenantId.", key);
      return;
    }

    final ScimFieldMapping fieldMapping = _fieldMappingService.getFieldMapping(tenantId);

    if (fieldMapping == null) {
      LOG.warn("Tried importing profile attributes, but no fieldmapping exists for tenant {}",
          tenantId);
      return;
    }

    // Parsing happens only after the lookups succeed. Malformed JSON throws
    // JsonProcessingException out of the listener rather than being logged here.
    final ScimImportedAttributes scimMappedAttributes =
        _objectMapper.readValue(json, ScimImportedAttributes.class);

    // The tenant in the payload must equal the tenant of the mapping resolved from the person, so
    // attributes produced for another tenant never reach this profile.
    if (!fieldMapping.getTenantId().equals(scimMappedAttributes.getTenantId())) {
      LOG.error("Tried importing profile attributes for user with uid {}, but tenants did not match. "
          + "Fieldmapping tenant: {}, mapped attributes tenant: {}", key, fieldMapping.getTenantId(),
          scimMappedAttributes.getTenantId());

      return;
    }

    // Any mismatch drops the message, not only an older version. With current version 4,
    // attributes mapped with version 3 and with version 5 are both ignored.
    if (fieldMapping.getVersion() != scimMappedAttributes.getFieldMappingVersion()) {
      LOG.info("Ignoring imported profile attributes with outdated fieldmapping version. "
          + "Received attributes mapped with fieldmapping version {} but current version is {}",
          scimMappedAttributes.getFieldMappingVersion(), fieldMapping.getVersion());

      return;
    }

    // Attributes are stored under the profile id derived from the person found by uid.
    _fieldMappingService.saveUpdatedProfileAttributes(scimMappedAttributes.getAttributes(),
        person.getId().asProfileId());
  }

}
