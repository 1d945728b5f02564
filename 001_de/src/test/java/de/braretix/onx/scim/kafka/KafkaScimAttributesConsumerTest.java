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
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.kafka.clients.consumer.Consumer;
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

@SpringBootTest(properties = "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}")
@EmbeddedKafka(topics = {"just.import.user.attributes", "just.persons.profileAttributes", "just.import.fieldMapping"},
    partitions = 1)
class KafkaScimAttributesConsumerTest {

    private static final String CONFIGURATION = """
        {"sections": [{"type": "CHRONOLOGY", "name": "work", "attributes": [
          {"type": "SELECT", "name": "department", "values": ["sales", "it"], "visibleOnBadge": true},
          {"type": "SELECT", "name": "room", "values": ["101", "102"]}]}]}
        """;

    @DynamicPropertySource
    static void profileConfiguration(final DynamicPropertyRegistry registry) throws Exception {
        final Path file = Files.createTempFile("profile-attributes", ".json");
        Files.writeString(file, CONFIGURATION);
        file.toFile().deleteOnExit();
        registry.add("profile.attributes.configuration", () -> file.toUri().toString());
    }

    @Autowired
    private EmbeddedKafkaBroker _broker;

    @Autowired
    private PersonWriteDataService _personWriteDataService;

    @Autowired
    private ProfileService _profileService;

    @Autowired
    private ScimFieldMappingProducer _fieldMappingProducer;

    @Autowired
    private DataSource _dataSource;

    @Test
    void attributesMappedWithTheTenantsCurrentMappingUpdateTheProfile() throws Exception {
        final TenantId tenant = new TenantId(UUID.randomUUID());
        final DBPerson person = new DBPerson();
        person.setTenantId(tenant);
        person.setFirstName("Grace");
        person.setLastName("Hopper");
        final ProfileId profileId = _personWriteDataService.createPerson(person).asProfileId();
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        jdbc.update("insert into scim_field_mapping (tenant_id, version) values (?, 2)", tenant.getId());
        jdbc.update("insert into profile_attribute_value (profile_id, section_name, "
            + "block_index, attribute_name, value_index, value) values (?, 'work', 0, 'room', 0, '101')",
            profileId.getId());

        try (Producer<UUID, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(_broker),
            new UUIDSerializer(), new StringSerializer());
            Consumer<String, String> published = new KafkaConsumer<>(
                KafkaTestUtils.consumerProps("test", "false", _broker), new StringDeserializer(),
                new StringDeserializer())) {
            _broker.consumeFromAnEmbeddedTopic(published, "just.persons.profileAttributes");
            // an outdated mapping version, another tenant and an unknown person are dropped
            send(producer, person.getUid(), attributes(tenant, 1, "room", "102"));
            send(producer, person.getUid(), attributes(new TenantId(UUID.randomUUID()), 2, "room", "102"));
            send(producer, UUID.randomUUID(), attributes(tenant, 2, "room", "102"));
            send(producer, person.getUid(), attributes(tenant, 2, "department", "sales"));

            final ConsumerRecord<String, String> record = KafkaTestUtils.getSingleRecord(published,
                "just.persons.profileAttributes", Duration.ofSeconds(30));
            assertThat(record.key()).isEqualTo(Long.toString(profileId.getId()));
            assertThat(new JSONObject(record.value()).toMap()).isEqualTo(Map.of("department", List.of("sales")));
        }
        assertThat(_profileService.getVisibleAttributesForInternalUseOnly(Set.of(profileId), cfg -> true)
            .get(profileId)).extracting(ProfileAttribute::getName, ProfileAttribute::getValues)
            .containsExactlyInAnyOrder(tuple("department", List.of("sales")),
                tuple("room", List.of("101")));
    }

    @Test
    void fieldMappingIsPublishedUnderItsTenant() throws Exception {
        final TenantId tenant = new TenantId(UUID.randomUUID());
        try (Consumer<String, String> published = new KafkaConsumer<>(
            KafkaTestUtils.consumerProps("test", "false", _broker), new StringDeserializer(),
            new StringDeserializer())) {
            _broker.consumeFromAnEmbeddedTopic(published, "just.import.fieldMapping");
            _fieldMappingProducer.publish(tenant, new ScimFieldMapping(tenant, 3));

            final ConsumerRecord<String, String> record = KafkaTestUtils.getSingleRecord(published,
                "just.import.fieldMapping", Duration.ofSeconds(30));
            assertThat(record.key()).isEqualTo(tenant.asString());
            assertThat(new JSONObject(record.value()).toMap())
                .isEqualTo(Map.of("tenantId", tenant.asString(), "version", 3));
        }
    }

    private static String attributes(final TenantId tenant, final int version, final String name,
        final String value) {
        return new JSONObject().put("tenantId", tenant.asString()).put("fieldMappingVersion", version)
            .put("attributes", Map.of(name, List.of(value))).toString();
    }

    private static void send(final Producer<UUID, String> producer, final UUID key, final String value)
        throws Exception {
        producer.send(new ProducerRecord<>("just.import.user.attributes", key, value)).get();
    }
}
