/*
 * Tests ProfileReadWriteDataServiceImpl, built for each test from an inline JSON configuration of
 * two CHRONOLOGY sections, and the publisher that sends a profile's badge and search attributes to
 * Kafka. Values are written for two fixed profile ids and read back. The read shows that
 * unconfigured sections and attributes are dropped, that types and attribute order follow the
 * configuration, that the later block comes first and that a second save replaces the first. The
 * publisher test feeds a MockProducer and checks one record per profile, with a null value when
 * nothing qualifies. The class is not transactional, so values are deleted after each test.
 */
package de.braretix.onx.profile.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.profile.business.events.ProfileAttributesChangedEvent;
import de.braretix.onx.profile.model.ProfileAttribute;
import de.braretix.onx.profile.model.ProfileAttributeBlock;
import de.braretix.onx.profile.model.ProfileAttributeType;
import de.braretix.onx.profile.model.ProfileAttributes;
import de.braretix.onx.profile.model.ProfileSection;
import de.braretix.onx.profile.model.ProfileSectionType;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.kafka.clients.producer.MockProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class ProfileReadWriteDataServiceImplTest {

    /**
     * Only position is visibleOnBadge and only skills is searchable, so these two are the only
     * attributes the publisher sends; period and subject have neither setting.
     */
    private static final String CONFIGURATION = """
        {"sections": [
          {"type": "CHRONOLOGY", "name": "career", "attributes": [
            {"type": "MONTH_YEAR_PERIOD", "name": "period"},
            {"type": "SELECT", "name": "position", "values": ["lead", "staff"], "visibleOnBadge": true},
            {"type": "CHECKRADIO", "name": "skills", "values": ["java", "sql"], "searchable": "FACET"}]},
          {"type": "CHRONOLOGY", "name": "studies", "attributes": [
            {"type": "SELECT", "name": "subject", "values": ["law", "art"]}]}]}
        """;

    /**
     * Fixed profile ids, whose values the AfterEach deletes; 970003 is used only as an id with no
     * values.
     */
    private static final ProfileId ANNA = new ProfileId(970001);

    private static final ProfileId BEN = new ProfileId(970002);

    @Autowired
    private StatementBuilderFactory _statementBuilderFactory;

    @Autowired
    private TransactionHelper _transactionHelper;

    @Autowired
    private DataSource _dataSource;

    @Autowired
    private PersonService _personService;

    private ProfileReadWriteDataServiceImpl _dataService;

    @BeforeEach
    void createService() throws Exception {
        // A new service for each test over the shared statement factory and transaction helper,
        // reading its configuration from memory instead of a file.
        _dataService = new ProfileReadWriteDataServiceImpl(_statementBuilderFactory, _transactionHelper,
            new ByteArrayResource(CONFIGURATION.getBytes(StandardCharsets.UTF_8)));
    }

    @AfterEach
    void deleteValues() {
        // Only the two test profiles' rows are removed, since nothing rolls back the writes.
        new JdbcTemplate(_dataSource).update("delete from profile_attribute_value where profile_id in (?, ?)",
            ANNA.getId(), BEN.getId());
    }

    @Test
    void valuesWrittenForAProfileAreReadBack() {
        // Anna's career has two blocks, the second holding hobby, which is not configured, and a
        // section named "unconfigured" holds subject, which is configured only under studies;
        // every attribute is written as SELECT.
        _dataService.saveProfileAttributes(ANNA, new ProfileAttributes(ImmutableList.of(
            section("career",
                block(attribute("position", "staff"), attribute("period", "2010-01/2014-12")),
                block(attribute("period", "2015-01/"), attribute("skills", "java", "sql"), attribute("hobby", "chess"))),
            section("unconfigured", block(attribute("subject", "law"))))));
        _dataService.saveProfileAttributes(BEN, new ProfileAttributes(ImmutableList.of(
            section("studies", block(attribute("subject", "art"))))));
        // written again: replaces what was there
        _dataService.saveProfileAttributes(BEN, new ProfileAttributes(ImmutableList.of(
            section("studies", block(attribute("subject", "law"))))));

        // A profile without values still gets an entry, with an empty section list.
        final var read = _dataService.getProfileAttributes(ImmutableSet.of(ANNA, BEN, new ProfileId(970003)));

        // configured attributes only, in the order of the configuration, latest period first
        final ProfileSection career = read.get(ANNA).getSections().get(0);
        // The unconfigured section is dropped, so only career is left.
        assertThat(read.get(ANNA).getSections()).hasSize(1);
        // The block helper passes null as the order index, so these indices come from the service:
        // the second block written (period 2015-01/) gets 1 and is read first.
        assertThat(career.getAttributeBlocks()).extracting(ProfileAttributeBlock::getOrderIndex).containsExactly(1, 0);
        // hobby is gone, period comes before skills as in the configuration, and the types are the
        // configured MONTH_YEAR_PERIOD and CHECKRADIO, not the SELECT that was written.
        assertThat(career.getAttributeBlocks().get(0).getAttributes())
            .extracting(ProfileAttribute::getName, ProfileAttribute::getType, ProfileAttribute::getValues)
            .containsExactly(tuple("period", ProfileAttributeType.MONTH_YEAR_PERIOD, List.of("2015-01/")),
                tuple("skills", ProfileAttributeType.CHECKRADIO, List.of("java", "sql")));
        // Ben's second save replaced art with law.
        assertThat(read.get(BEN).getSections().get(0).getAttributeBlocks().get(0).getAttributes())
            .extracting(ProfileAttribute::getValues).containsExactly(ImmutableList.of("law"));
        assertThat(read.get(new ProfileId(970003)).getSections()).isEmpty();
    }

    @Test
    void changedProfilesPublishTheAttributesConfiguredForBadgeOrSearch() {
        // Anna has position in two career blocks, skills in one, and subject under studies; Ben
        // has only subject.
        _dataService.saveProfileAttributes(ANNA, new ProfileAttributes(ImmutableList.of(
            section("career", block(attribute("period", "2015-01/"), attribute("position", "lead")),
                block(attribute("skills", "sql")), block(attribute("position", "staff"))),
            section("studies", block(attribute("subject", "law"))))));
        _dataService.saveProfileAttributes(BEN, new ProfileAttributes(ImmutableList.of(
            section("studies", block(attribute("subject", "art"))))));
        // With autoComplete true every send completes at once and lands in history(), with string
        // keys and values.
        final MockProducer<String, String> producer =
            new MockProducer<>(true, new StringSerializer(), new StringSerializer());
        // The publisher reads through a ProfileServiceImpl over this test's data service, so it
        // sees the inline configuration.
        final ProfileAttributesChangesPublisherImpl publisher =
            new ProfileAttributesChangesPublisherImpl(producer, new ProfileServiceImpl(_dataService), _personService);

        // One event per person; the record keys are the numeric ids as strings.
        publisher.onDynamicProfileAttributesChanged(new ProfileAttributesChangedEvent(ANNA.asPersonId()));
        publisher.onDynamicProfileAttributesChanged(new ProfileAttributesChangedEvent(BEN.asPersonId()));

        assertThat(producer.history()).extracting(ProducerRecord::topic, ProducerRecord::key)
            .containsExactly(tuple("just.persons.profileAttributes", "970001"),
                tuple("just.persons.profileAttributes", "970002"));
        // Anna's position values from both blocks come in block order, lead then staff, and skills
        // is sql; period and subject have neither badge nor search setting and are left out.
        assertThat(new JSONObject(producer.history().get(0).value()).toMap())
            .isEqualTo(Map.of("position", List.of("lead", "staff"), "skills", List.of("sql")));
        // nothing to show: a tombstone
        assertThat(producer.history().get(1).value()).isNull();
    }

    /**
     * Every section is built as CHRONOLOGY, like those in the configuration.
     */
    private static ProfileSection section(final String name, final ProfileAttributeBlock... blocks) {
        return new ProfileSection(name, ProfileSectionType.CHRONOLOGY, ImmutableList.copyOf(blocks));
    }

    private static ProfileAttributeBlock block(final ProfileAttribute... attributes) {
        // A null order index leaves the numbering of blocks to the service.
        return new ProfileAttributeBlock(null, ImmutableList.copyOf(attributes));
    }

    private static ProfileAttribute attribute(final String name, final String... values) {
        // Every attribute is written as SELECT, so any other type in the read comes from the
        // configuration.
        return new ProfileAttribute(name, ProfileAttributeType.SELECT, ImmutableList.copyOf(values));
    }
}
