/*
 * Creates fresh PersonImportServiceImpl instances through the autowire factory. Each gets a data
 * provider, and for CSV also a pre-processor, before importPersons runs for one tenant. The first
 * test checks the stored fields of a single generic person and that importing with another tenant
 * fails. The second checks that a CSV row with an empty email gets the address built by the email
 * pre-processor. Both tests roll back their data through @Transactional.
 */
package de.braretix.onx.migration.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class PersonImportServiceImplTest {

    @Autowired
    private ApplicationContext _context;

    @Autowired
    private PersonImportMappingDAO _mappingDAO;

    @Autowired
    private PersonService _personService;

    @Autowired
    private PasswordEncoder _passwordEncoder;

    @Test
    @SuppressWarnings("unchecked")
    void singlePersonIsImportedInItsTenantOnly() throws ImportException {
        final TenantId tenant = new TenantId(UUID.randomUUID());
        // createBean returns a new autowired instance, so configuring it through setters leaves
        // the context's own beans untouched.
        final PersonImportServiceImpl<GenericPersonImportModel> importService =
                _context.getAutowireCapableBeanFactory().createBean(PersonImportServiceImpl.class);
        importService.setImportDataProvider(new GenericPersonImportDataProvider("api-grace", tenant,
                Map.of("firstname", "Grace", "lastname", "Hopper", "email", " grace@example.org ", "password", "s3cret"),
                ImmutableListMultimap.of(), ImmutableSet.of(), true, List.of(), List.of()));

        // The tenant in the settings matches the provider's tenant, so the person is inserted.
        final ImportStatistics statistics = importService.importPersons(new ImportSettings(tenant));

        assertThat(statistics.getInsertCount()).isEqualTo(1);
        // The email was imported with surrounding blanks and is stored trimmed. The person comes
        // out both active and blocked.
        assertThat(_personService.getPersonById(_mappingDAO.getInternalId("api-grace")))
                .extracting(DBPerson::getFullName, DBPerson::getEmail, DBPerson::isActive, DBPerson::isBlocked, DBPerson::getTenantId)
                .containsExactly("Grace Hopper", "grace@example.org", true, true, tenant);
        // The stored value is a hash, so it is checked with the encoder's matches instead of
        // string equality.
        assertThat(_passwordEncoder.matches("s3cret", _personService.getPersonById(_mappingDAO.getInternalId("api-grace")).getPasswordHash()))
                .isTrue();
        // With a tenant the provider was not built for, importPersons throws ImportException.
        assertThatThrownBy(() -> importService.importPersons(new ImportSettings(new TenantId(UUID.randomUUID()))))
                .isInstanceOf(ImportException.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    void csvRowWithoutEmailGetsTheGeneratedAddress(@TempDir final Path dir) throws Exception {
        final TenantId tenant = new TenantId(UUID.randomUUID());
        // The file is written under a tenant-named subdirectory, while the provider is given
        // dir/persons.csv. The import still finds the row, so the provider resolves the file per
        // tenant.
        Files.createDirectories(dir.resolve(tenant.getId().toString()));
        Files.writeString(dir.resolve(tenant.getId() + "/persons.csv"), "id;firstname;lastname;email\ncsv-ada;Ada;Lovelace;\n");
        final Properties mapping = new Properties();
        // Maps CSV columns to person field names. "person.email" is the field the pre-processor
        // fills when it is empty.
        mapping.putAll(Map.of("firstname", "person.firstname", "lastname", "person.lastname", "email", "person.email"));
        final CSVPersonImportDataProvider provider = new CSVPersonImportDataProvider();
        provider.setCsvFilename(dir.resolve("persons.csv").toString());
        provider.setExternalIdColumnName("id");
        provider.setFieldMapping(new PropertiesBasedFieldMapping(mapping));
        final EmailAddressImportPreProcessor emails = new EmailAddressImportPreProcessor(_personService, _mappingDAO);
        emails.setEmailPrefix("imported.");
        emails.setEmailDomain("example.org");
        final PersonImportServiceImpl<CSVPersonImportModel> importService =
                _context.getAutowireCapableBeanFactory().createBean(PersonImportServiceImpl.class);
        importService.setImportDataProvider(provider);
        importService.setPreProcessors(List.of(emails));

        importService.importPersons(new ImportSettings(tenant));

        assertThat(_personService.getPersonById(_mappingDAO.getInternalId("csv-ada")).getEmail())
                .isEqualTo("imported.csv-ada@example.org");
    }
}
