/*
 * Serializes a tenant's SCIM field mapping to JSON and publishes it to a Kafka topic, keyed by the
 * tenant id. Publishing is fire-and-forget: publish returns without waiting for the broker, and a
 * delivery failure only reaches the shared callback, which logs it. When no producer bean is
 * supplied, publish does nothing and the mapping is not sent.
 */
package de.braretix.onx.scim.kafka;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.scim.model.ScimFieldMapping;

import org.apache.kafka.clients.producer.Callback;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ScimFieldMappingProducer {

  private static final Logger   LOG                = LoggerFactory.getLogger(ScimFieldMappingProducer.class);
  /**
   * Shared by every send. Kafka passes a non-null exception only when a record could not be
   * delivered, so successful sends log nothing.
   */
  private static final Callback LOG_ERROR_CALLBACK = new Callback() {
                                                     @Override
                                                     public void onCompletion(
                                                         final RecordMetadata metadata,
                                                         final Exception exception
                                                     ) {
                                                       if (exception != null) {
                                                         LOG.error("Could not publish scim fieldMapping",
                                                             exception);
                                                       }
                                                     }
                                                   };
  private final ObjectMapper    _objectMapper;
  /**
   * Null when no producer is configured; send checks it before each use.
   */
  private final @Nullable Producer<String, String> _producer;

  @Autowired
  public ScimFieldMappingProducer(
      @Nullable final Producer<String, String> producer,
      final ObjectMapper objectMapper) {
    _producer = producer;
    _objectMapper = objectMapper;
  }

  public void publish(final TenantId tenantId, final ScimFieldMapping fieldMapping) {
    send(tenantId, fieldMapping);
  }

  /**
   * The tenant id string is the record key, so under Kafka's default partitioning all mappings of
   * one tenant go to the same partition and keep their order. A mapping that cannot be serialized
   * is logged and dropped, neither sent nor rethrown to the caller.
   */
  private void send(final TenantId key, final ScimFieldMapping fieldMapping) {
    if (_producer != null) {
      try {
        _producer.send(
            new ProducerRecord<String, String>("just.import.fieldMapping", key.toString(),
                _objectMapper.writeValueAsString(fieldMapping)),
            LOG_ERROR_CALLBACK);
      } catch (final JsonProcessingException ex) {
        LOG.error(ex.getMessage(), ex);
      }
    }
  }
}
