/*
 * Runs the SCIM attribute import end to end against an embedded Kafka broker and the application's
 * database. Attribute messages keyed by person uid are consumed and checked against the tenant's
 * stored field mapping version. Accepted attributes are merged into the person's profile and
 * published again, keyed by profile id. A second test checks that a field mapping is published
 * keyed by its tenant, and the helper published reads back the one record a topic is expected to
 * hold.
 */
package de.braretix.onx.scim.kafka;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.PersonWriteDataService;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.profile.business.ProfileService;
import de.braretix.onx.profile.model.ProfileAttribute;
import de.braretix.onx.scim.model.ScimFieldMapping;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.common.serialization.UUIDSerializer;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The embedded broker's address replaces the configured Kafka servers. Each of the three topics
 * has one partition, so records keep their send order.
 */
@SpringBootTest(properties = "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}")
@EmbeddedKafka(topics = {"just.import.user.attributes", "just.persons.profileAttributes", "just.import.fieldMapping"},
    partitions = 1)
class KafkaScimAttributesConsumerTest {

    @DynamicPropertySource
    static void profileConfiguration(final DynamicPropertyRegistry registry) throws Exception {
        // The profile configuration is written to a temporary file before the context starts: a
        // chronology section named work holding the two attributes the messages use, department
        // and room.
        final Path file = Files.writeString(Files.createTempFile("profile-attributes", ".json"), """
            {"sections": [{"type": "CHRONOLOGY", "name": "work", "attributes": [
              {"type": "SELECT", "name": "department", "visibleOnBadge": true},
              {"type": "SELECT", "name": "room"}]}]}""");
        // The property receives the file's URI, not the JSON itself.
        registry.add("profile.attributes.configuration", () -> file.toUri().toString());
    }

    @Autowired
    private EmbeddedKafkaBroker _broker;

    @Autowired
    private JdbcTemplate _jdbc;

    @Test
    void attributesMappedWithTheTenantsCurrentMappingUpdateTheProfile(
        @Autowired final PersonWriteDataService personWriteDataService,
        @Autowired final ProfileService profileService) throws Exception {
        // A fresh random tenant keeps this test's person, mapping and records apart from rows
        // other tests create.
        final TenantId tenant = new TenantId(UUID.randomUUID());
        final DBPerson person = new DBPerson();
        person.setTenantId(tenant);
        final ProfileId profileId = personWriteDataService.createPerson(person).asProfileId();
        // Version 2 is the tenant's current field mapping; a message carrying version 1 is dropped
        // below.
        _jdbc.update("insert into scim_field_mapping (tenant_id, version) values (?, 2)", tenant.getId());
        // The profile already holds room 101 in section work, so the test can check that an import
        // adds department without removing other attributes.
        _jdbc.update("insert into profile_attribute_value values (?, 'work', 0, 'room', 0, '101')", profileId.getId());

        try (Producer<UUID, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(_broker),
            new UUIDSerializer(), new StringSerializer())) {
            // an outdated mapping version, another tenant and an unknown person are dropped
            for (final Object[] message : List.of(new Object[] {person.getUid(), tenant, 1, "room"},
                new Object[] {person.getUid(), new TenantId(UUID.randomUUID()), 2, "room"},
                new Object[] {UUID.randomUUID(), tenant, 2, "room"},
                new Object[] {person.getUid(), tenant, 2, "department"})) {
                // Each send waits on the returned future, so all four records are on the broker,
                // in this order, before the output is read. Only the last matches tenant, mapping
                // version and a known person.
                producer.send(new ProducerRecord<>("just.import.user.attributes", (UUID) message[0], new JSONObject()
                    .put("tenantId", message[1].toString()).put("fieldMappingVersion", message[2])
                    .put("attributes", Map.of(message[3], List.of("new"))).toString())).get();
            }
        }

        // Exactly one record is expected, the one for department; the three dropped messages
        // publish nothing.
        final ConsumerRecord<String, String> published = published("just.persons.profileAttributes");
        // Output is keyed by the numeric profile id as a decimal string, not by the person uid the
        // input used.
        assertThat(published.key()).isEqualTo(Long.toString(profileId.getId()));
        // The published value holds only the imported attribute, not the room value that was
        // already stored.
        assertThat(new JSONObject(published.value()).toMap()).isEqualTo(Map.of("department", List.of("new")));
        // The stored profile is read with a filter that accepts every attribute configuration. It
        // must hold both the imported department and the earlier room value.
        assertThat(profileService.getVisibleAttributesForInternalUseOnly(Set.of(profileId), cfg -> true).get(profileId))
            .extracting(ProfileAttribute::getName, ProfileAttribute::getValues)
            .containsExactlyInAnyOrder(tuple("department", List.of("new")), tuple("room", List.of("101")));
    }

    @Test
    void fieldMappingIsPublishedUnderItsTenant(@Autowired final ScimFieldMappingProducer producer) {
        final TenantId tenant = new TenantId(UUID.randomUUID());
        // The published value must carry back the same tenant and version 3.
        producer.publish(tenant, new ScimFieldMapping(tenant, 3));

        final ConsumerRecord<String, String> published = published("just.import.fieldMapping");
        // The key is the tenant's prefixed string form, the same form as the tenantId field in the
        // value.
        assertThat(published.key()).isEqualTo(tenant.asString());
        assertThat(new JSONObject(published.value()).toMap()).isEqualTo(Map.of("tenantId", tenant.asString(), "version", 3));
    }

    // Reads the single record of a topic with a fresh consumer whose group is named after the
    // topic and whose auto commit is off; try-with-resources closes it on return.
    private ConsumerRecord<String, String> published(final String topic) {
        try (var consumer = new KafkaConsumer<>(
            KafkaTestUtils.consumerProps(topic, "false", _broker), new StringDeserializer(), new StringDeserializer())) {
            // Subscribes and waits until the topic's partition is assigned, so the following poll
            // can see the record.
            _broker.consumeFromAnEmbeddedTopic(consumer, topic);
            return KafkaTestUtils.getSingleRecord(consumer, topic);
        }
    }
}
