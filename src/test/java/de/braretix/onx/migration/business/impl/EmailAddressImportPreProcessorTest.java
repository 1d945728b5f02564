/*
 * Drives the email pre-processor with a mocked person service and a mocked mapping DAO. A model
 * that is missing an email gets the address of the person already stored under its mapped id. If
 * no mapping exists, it gets an address built from the prefix, the model's id and the domain. An
 * email that is already imported stays as it is. CSV and LDAP models go through one process call
 * together. Unstubbed DAO lookups return Mockito's default null, which is what makes "fresh" and
 * "given" unmapped.
 */
package de.braretix.onx.migration.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.migration.shared.server.model.LDAPPersonImportModel;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;

import java.util.List;
import java.util.UUID;

import javax.naming.InvalidNameException;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapName;

import org.junit.jupiter.api.Test;

class EmailAddressImportPreProcessorTest {

    @Test
    void missingEmailIsTheStoredOneOrAGeneratedOne() throws InvalidNameException {
        final PersonService personService = mock(PersonService.class);
        final PersonImportMappingDAO mappingDAO = mock(PersonImportMappingDAO.class);
        final DBPerson stored = new DBPerson();
        stored.setEmail("stored@example.org");
        when(mappingDAO.getInternalId("known")).thenReturn(new PersonId(7));
        when(mappingDAO.getInternalId("kim@example.org")).thenReturn(new PersonId(7));
        when(personService.getPersonById(new PersonId(7))).thenReturn(stored);
        final EmailAddressImportPreProcessor processor = new EmailAddressImportPreProcessor(personService, mappingDAO);
        processor.setEmailPrefix("imported.");
        processor.setEmailDomain("example.org");
        final CSVPersonImportModel known = model("known");
        final CSVPersonImportModel fresh = model("fresh");
        final CSVPersonImportModel given = model("given");
        given.getImportedValues().put("person.email", "given@example.org");
        // Both LDAP models reuse the tenant of the "known" CSV model. Each CSV model from model()
        // gets its own random tenant.
        final LDAPPersonImportModel knownInLdap = new LDAPPersonImportModel(new DBPerson(), "uid", "kim",
                known.getTenantId(), new BasicAttributes(), new LdapName("uid=kim"), new DomainResolver().getDomain("example.org"));
        final LDAPPersonImportModel freshInLdap = new LDAPPersonImportModel(new DBPerson(), "uid", "fresh",
                known.getTenantId(), new BasicAttributes(), new LdapName("uid=fresh"), new DomainResolver().getDomain("example.org"));

        processor.process(List.of(known, fresh, given, knownInLdap, freshInLdap));

        assertThat(known.getImportedEmail()).isEqualTo("stored@example.org");
        assertThat(fresh.getImportedEmail()).isEqualTo("imported.fresh@example.org");
        // The generated address is reported as a pre-processed field under the "person.email" key.
        assertThat(fresh.getPreProcessedFieldNames()).containsExactly("person.email");
        assertThat(given.getImportedEmail()).isEqualTo("given@example.org");
        // An address already present in the imported values is neither replaced nor marked as
        // pre-processed.
        assertThat(given.getPreProcessedFieldNames()).isEmpty();
        assertThat(knownInLdap.getImportedEmail()).isEqualTo("stored@example.org");
        // The generated LDAP address uses the plain id "fresh", not the id joined with the domain
        // that the mapping lookup uses.
        assertThat(freshInLdap.getImportedEmail()).isEqualTo("imported.fresh@example.org");
    }

    private static CSVPersonImportModel model(final String externalId) {
        return new CSVPersonImportModel(new DBPerson(), externalId, new TenantId(UUID.randomUUID()));
    }
}
