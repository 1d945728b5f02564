/*
 * Exercises the update-only database import over a table import_source_person that is created
 * before each test and dropped after it. Persons are created beforehand and mapped to the external
 * id made of the tenant plus the row id. The import then updates mapped rows, skips unmapped ones
 * and inserts none, and a single person can be reimported by email address. The second test sets
 * the failed-import recipient and uses the GreenMail SMTP extension to check what is mailed. A run
 * with a failed row and a run with a missing source table each send one mail, and a run with the
 * recipient cleared sends none.
 */
package de.braretix.onx.migration.studienstiftung.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.impl.ImportUpdateEventCollector;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.person.business.PersonWriteDataService;
import de.braretix.onx.person.integration.persistence.PersonDAO;
import de.braretix.onx.person.model.DBPerson;

import jakarta.mail.internet.MimeMessage;

import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The update-only import of the example operator context of stubs/ldap over the table import_source_person, with
 * GreenMail as the mail server of the import result.
 */
@SpringBootTest(properties = "juco.appContext=file:stubs/ldap/database-import-appContext.xml")
class StudienstiftungImportServiceImplTest {

    /**
     * Registered as a JUnit extension, GreenMail runs an SMTP server on its test port and keeps
     * the received messages for the assertions.
     */
    @RegisterExtension
    static final GreenMailExtension MAIL = new GreenMailExtension(ServerSetupTest.SMTP);

    @Autowired
    private StudienstiftungImportServiceImpl _importService;

    @Autowired
    private PersonImportMappingDAO _mappingDAO;

    @Autowired
    private PersonWriteDataService _personWriteDataService;

    @Autowired
    private PersonDAO _personDAO;

    @Autowired
    private SuperopertyContainer _container;

    @Autowired
    private DataSource _dataSource;

    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * random tenant and its own external ids.
     */
    private final TenantId _tenant = new TenantId(UUID.randomUUID());

    private JdbcTemplate _source;

    /**
     * The table has no key; rows come from source(), with ids prefixed by the tenant the same way
     * as the mappings.
     */
    @BeforeEach
    void createSourceTable() {
        _source = new JdbcTemplate(_dataSource);
        _source.update("create table import_source_person (id varchar(80), firstname varchar(80), lastname varchar(80),"
                + " email varchar(80))");
    }

    /**
     * The test is not transactional, so without this drop the create table in the next BeforeEach
     * would fail.
     */
    @AfterEach
    void dropSourceTable() {
        _source.update("drop table import_source_person");
    }

    @Test
    void mappedPersonsAreUpdatedOthersSkippedAndOneIsReimportedByItsEmailAddress() throws ImportException {
        // Persons 1 and 2 exist and are mapped, while source row 3 has no mapping.
        final PersonId ada = mappedPerson("1");
        final PersonId bob = mappedPerson("2");
        source("1", "Ada", "King", "ada@example.org");
        source("2", "Bob", "Lee", "bob@example.org");
        source("3", "Cy", "New", "cy@example.org");

        // Expected: 2 updates (rows 1 and 2), 1 skip (row 3) and 0 inserts.
        final ImportStatistics statistics = _importService.importPersons(new ImportSettings(_tenant));

        assertThat(statistics).extracting(ImportStatistics::getUpdateCount, ImportStatistics::getSkippedCount,
                ImportStatistics::getInsertCount).containsExactly(2, 1, 0);
        assertThat(_personDAO.getPersonById(ada)).extracting(DBPerson::getFullName, DBPerson::getEmail)
                .containsExactly("Ada King", "ada@example.org");
        assertThat(_personDAO.getPersonById(bob).getFullName()).isEqualTo("Bob Lee");
        // Row 3 was skipped rather than inserted, so no mapping exists for it.
        assertThat(_mappingDAO.getInternalId(_tenant + "3")).isNull();

        // Only the source row changes; importPerson finds it by email, updates Ada's existing
        // person and returns a model carrying her id.
        _source.update("update import_source_person set lastname = 'Lovelace' where email = 'ada@example.org'");
        assertThat(_importService.importPerson("ada@example.org", _tenant, new ImportUpdateEventCollector())
                .getPerson().getId()).isEqualTo(ada);
        assertThat(_personDAO.getPersonById(ada).getLastName()).isEqualTo("Lovelace");
        // The reimport leaves the mapping of external id 1 pointing at the same person.
        assertThat(_mappingDAO.getInternalId(_tenant + "1")).isEqualTo(ada);
    }

    @Test
    void aRunWithAFailedRowOrAFailedRunMailsTheResultToTheRecipientIfOneIsSet() throws Exception {
        mappedPerson("1");
        // A null firstname makes this row fail; the mail below names that reason and the row's
        // external id.
        source("1", null, "King", "ada@example.org");
        final Property recipient = _container.getBaseProperty(_container.getMetaProperties().stream()
                .filter(p -> p.getName().equals("Settings/Migration/Import/failed import result recipient")).findFirst().get());
        // The setting's current value is kept so the finally block can restore it.
        final String before = recipient.getStringValue();
        try {
            recipient.setStringValue("ops@example.org");
            assertThat(_importService.importPersons(new ImportSettings(_tenant)).getFailedCount()).isEqualTo(1);
            // With the table renamed the whole run fails, yet doImport still returns a result that
            // counts one failed import.
            _source.update("alter table import_source_person rename to import_source_gone");
            assertThat(_importService.doImport(new ImportSettings(_tenant)).getFailedImports()).isEqualTo(1);
            // The table is renamed back so that this run and the AfterEach drop find it again.
            _source.update("alter table import_source_gone rename to import_source_person");
            // With the recipient cleared, this run's failing row sends no mail, which the count of
            // two below confirms.
            recipient.setStringValue("");
            _importService.importPersons(new ImportSettings(_tenant));
        } finally {
            recipient.setStringValue(before);
        }

        // Two mails: the first for the failed row and the second for the failed run.
        assertThat(MAIL.getReceivedMessages()).hasSize(2);
        final MimeMessage mail = MAIL.getReceivedMessages()[0];
        assertThat(mail.getAllRecipients()[0]).hasToString("ops@example.org");
        // The body gives the failure count, the missing firstname and the external id "<tenant>1".
        assertThat(GreenMailUtil.getBody(mail)).contains("Entries failed: 1", "don't have a firstname.", _tenant + "1");
        assertThat(GreenMailUtil.getBody(MAIL.getReceivedMessages()[1])).contains("Import failed at ", "See error log for details.");
    }

    private PersonId mappedPerson(final String id) {
        final DBPerson person = new DBPerson();
        person.setTenantId(_tenant);
        person.setFirstName("First");
        person.setLastName("Last");
        person.setEmail("old" + id + "@example.org");
        person.setActive(true);
        final PersonId personId = _personWriteDataService.createPerson(person);
        _mappingDAO.saveIdMapping(_tenant + id, personId);
        return personId;
    }

    /**
     * Columns may be null; the id is prefixed with the tenant so it matches the mapping from
     * mappedPerson.
     */
    private void source(final String id, final String firstname, final String lastname, final String email) {
        _source.update("insert into import_source_person values (?, ?, ?, ?)", _tenant + id, firstname, lastname, email);
    }
}
