/*
 * Runs the import queue end to end in the Spring context built from the stubs/ldap operator
 * configuration. An in-process LDAP server listens on port 10389, and the CSV file sits in a
 * tenant-named directory under the temp dir. The first test imports both sources and checks
 * persons, mappings, the profile department and the generated accounts file. It then rewrites the
 * CSV and runs again to check that the same person is updated. The second test shortens the
 * queue's cron and waits for the status flag to clear. Each settings property a test changes is
 * restored in its finally block.
 */
package de.braretix.onx.migration.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.ellebex.superoperty.Property;
import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.google.common.collect.ImmutableSet;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.migration.business.ImportServiceQueue;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.monitoring.business.ImportQueueStatusFlag;
import de.braretix.onx.person.integration.persistence.PersonDAO;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.profile.business.ProfileReadDataService;
import de.braretix.onx.profile.model.ProfileAttributeBlock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.transaction.annotation.Transactional;

/**
 * The queue with the example operator context of stubs/ldap: a CSV and an LDAP import. No Kafka broker
 * runs, so the publishing of the imported profile attributes gives up at once.
 */
@SpringBootTest(properties = {"juco.appContext=file:stubs/ldap/import-appContext.xml",
        "profile.attributes.configuration=file:stubs/ldap/profile-attributes.json",
        "spring.kafka.producer.properties[max.block.ms]=10"})
@ActiveProfiles("integration-test")
class ImportServiceQueueImplTest {

    @Autowired
    private ImportServiceQueue _queue;

    // Failure flag of the queue run, checked after the runs and reset by a successful cron run.
    @Autowired
    private ImportQueueStatusFlag _statusFlag;

    @Autowired
    private Settings _settings;

    @Autowired
    private PersonImportMappingDAO _mappingDAO;

    @Autowired
    private PersonDAO _personDAO;

    @Autowired
    private ProfileReadDataService _profileReadDataService;

    @Autowired
    private DataSource _dataSource;

    @Test
    @Transactional
    void queueImportsTheCsvFileAndTheLdapDirectoryAndUpdatesOnTheNextRun() throws Exception {
        final UUID tenant = UUID.randomUUID();
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        // Clears every tenant so that the new one is the only row during this test. The
        // @Transactional rollback restores the deleted rows afterwards.
        jdbc.update("delete from tenant");
        jdbc.update("insert into tenant (id) values (?)", tenant);
        // The per-tenant directory is where the import reads persons.csv and writes
        // generated-accounts.csv, as the later file assertions show.
        final Path dir = Path.of(System.getProperty("java.io.tmpdir"), "juco-import", tenant.toString());
        Files.createDirectories(dir);
        final InMemoryDirectoryServer ldap = startExampleDirectory();
        final Property enabled = _settings.getImportPersonsEnabledProperty();
        // The previous value is kept so the finally block can put it back; the property is
        // switched on only inside try.
        final String before = enabled.getStringValue();
        try {
            enabled.setStringValue("true");
            // The second data row has an empty id column; none of the assertions refer to it.
            Files.writeString(dir.resolve("persons.csv"), "id;firstname;lastname;email;password;status;department\n"
                    + "c1;Ada;Lovelace;ada@example.org;s3cret;;Research\n;No;Id;x@example.org;;;\n");
            _queue.startImport();

            final PersonId ada = _mappingDAO.getInternalId("c1");
            assertThat(_personDAO.getPersonById(ada)).extracting(DBPerson::getFullName, DBPerson::getEmail, DBPerson::isActive)
                    .containsExactly("Ada Lovelace", "ada@example.org", true);
            // The plain password from the CSV is stored as a hash with a bcrypt prefix. The
            // generated accounts file, by contrast, repeats it in plain text.
            assertThat(_personDAO.getPersonById(ada).getPasswordHash()).startsWith("{bcrypt}");
            assertThat(department(ada)).containsExactly("Research");
            assertThat(Files.readString(dir.resolve("generated-accounts.csv"))).contains("c1;Ada;Lovelace;ada@example.org;s3cret;");
            assertThat(_personDAO.getPersonById(_mappingDAO.getInternalId("jdoe@example.org")))
                    .extracting(DBPerson::getFullName, DBPerson::getEmail).containsExactly("John Doe", "john.doe@example.org");
            assertThat(department(_mappingDAO.getInternalId("erika@example.org"))).containsExactly("Research");
            // Max's stored email has the generated prefix form that the email pre-processor
            // produces.
            assertThat(_personDAO.getPersonById(_mappingDAO.getInternalId("max@example.org")).getEmail())
                    .isEqualTo("imported.max@example.org");
            // The "ldap" row in person_external_id holds the entry's entryUUID operational
            // attribute, read back from the in-memory server for comparison.
            assertThat(jdbc.queryForObject("select external_id from person_external_id where system_id = 'ldap' and person_id = ?",
                    String.class, _mappingDAO.getInternalId("max@example.org").getId()))
                    .isEqualTo(ldap.getEntry("uid=max,ou=people,dc=example,dc=org", "entryUUID").getAttributeValue("entryUUID"));

            // The second run drops the password, sets the status to "left" and changes both the
            // last name and the department.
            Files.writeString(dir.resolve("persons.csv"), "id;firstname;lastname;email;password;status;department\n"
                    + "c1;Ada;King;ada@example.org;;left;Board\n");
            _queue.startImport();

            // The external id still maps to the same person id, so the second run updated the
            // person instead of inserting a new one.
            assertThat(_mappingDAO.getInternalId("c1")).isEqualTo(ada);
            // The status "left" turns the person inactive.
            assertThat(_personDAO.getPersonById(ada)).extracting(DBPerson::getFullName, DBPerson::isActive)
                    .containsExactly("Ada King", false);
            assertThat(department(ada)).containsExactly("Board");
            assertThat(_statusFlag.isFailed()).isFalse();
        } finally {
            enabled.setStringValue(before);
            ldap.shutDown(true);
            FileUtils.deleteDirectory(dir.toFile());
        }
    }

    @Test
    void queueRunsOnItsCronAndReportsTheOutcome() {
        // This test is not transactional, so the tenant it inserts is deleted explicitly in
        // finally.
        final UUID tenant = UUID.randomUUID();
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        jdbc.update("insert into tenant (id) values (?)", tenant);
        final Property cron = _settings.getImportQueueCronJobExpressionProperty();
        final String before = cron.getStringValue();
        // Forcing the flag to failed first means only a completed cron run can clear it, so the
        // await proves that a run happened.
        _statusFlag.setFailed(true);
        try {
            // the imports are disabled, so the run skips them and succeeds
            cron.setStringValue("* * * * * ?");
            await().atMost(Duration.ofSeconds(10)).until(() -> !_statusFlag.isFailed());
        } finally {
            cron.setStringValue(before);
            jdbc.update("delete from tenant where id = ?", tenant);
        }
    }

    /**
     * The directory of stubs/ldap/start-ldap.sh, in-process.
     */
    static InMemoryDirectoryServer startExampleDirectory() throws Exception {
        // Builds the in-memory directory with base dc=example,dc=org and a listener named "ldap"
        // on port 10389. It adds a Directory Manager bind credential, loads persons.ldif, then
        // starts listening. The caller must shut the server down.
        final InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=org");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 10389));
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        final InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        // The true flag clears any existing entries before the LDIF is loaded.
        ldap.importFromLDIF(true, "stubs/ldap/persons.ldif");
        ldap.startListening();
        return ldap;
    }

    private List<String> department(final PersonId personId) {
        // Takes the first section of the person's profile and, from each attribute block, the
        // values of that block's first attribute. The values are flattened into one list, so the
        // department values come out in block order.
        return _profileReadDataService.getProfileAttributes(ImmutableSet.of(personId.asProfileId()))
                .get(personId.asProfileId()).getSections().get(0).getAttributeBlocks().stream()
                .map(ProfileAttributeBlock::getAttributes).flatMap(a -> a.get(0).getValues().stream()).toList();
    }
}
