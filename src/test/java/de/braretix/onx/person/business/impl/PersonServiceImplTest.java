/*
 * Checks reading and writing persons through PersonService, PersonReadDataService and
 * PersonWriteDataService against the application's database, with each test rolled back by the
 * class-level @Transactional. The person helper builds an unsaved active person in a new random
 * tenant, optionally marked deleted. The tests cover lookups by id and uid, the id list with and
 * without deleted persons, activation, the image and the deactivation event, and accepting terms
 * with the latest login code.
 */
package de.braretix.onx.person.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.impl.ImportUpdateEventCollector;
import de.braretix.onx.person.business.PersonReadDataService;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.PersonWriteDataService;
import de.braretix.onx.person.business.events.ProfileChangedEvent;
import de.braretix.onx.person.model.DBPerson;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class PersonServiceImplTest {

    @Autowired
    private PersonService _personService;

    @Autowired
    private PersonReadDataService _personReadDataService;

    @Autowired
    private PersonWriteDataService _personWriteDataService;

    /**
     * Each call gets its own random tenant; the last name is fixed, so the full name is
     * "<firstName> Lovelace".
     */
    private DBPerson person(final String firstName, final boolean deleted) {
        final DBPerson person = new DBPerson();
        person.setTenantId(new TenantId(UUID.randomUUID()));
        person.setFirstName(firstName);
        person.setLastName("Lovelace");
        person.setActive(true);
        person.setDeleted(deleted);
        return person;
    }

    @Test
    void writtenPersonIsReadBackByIdUidAndInTheIdList() {
        final DBPerson ada = person("Ada", false);
        final PersonId id = _personWriteDataService.createPerson(ada);
        final PersonId deletedId = _personWriteDataService.createPerson(person("Byron", true));

        final DBPerson byId = _personService.getPersonById(id);
        assertThat(byId.getFullName()).isEqualTo("Ada Lovelace");
        assertThat(byId.getTenantId()).isEqualTo(ada.getTenantId());
        // The uid lookup uses the uid held on the same object that was passed to createPerson.
        assertThat(_personReadDataService.getPersonByUid(ada.getUid()).getId()).isEqualTo(id);
        // The flag decides whether deleted persons are listed; offset 0 with Integer.MAX_VALUE as
        // the limit takes the whole list, so the checks hold whatever other rows exist.
        assertThat(_personService.getAllPersonIds(false, 0, Integer.MAX_VALUE)).contains(id).doesNotContain(deletedId);
        assertThat(_personService.getAllPersonIds(true, 0, Integer.MAX_VALUE)).contains(id, deletedId);
    }

    @Test
    void activatingDeactivatingAndTheImageChangeWhatIsRead() {
        final PersonId id = _personWriteDataService.createPerson(person("Ada", false));
        final ImportUpdateEventCollector collector = new ImportUpdateEventCollector();

        // Deactivation is written and notified in separate calls; the notify call puts one
        // ProfileChangedEvent for this person into the collector.
        _personWriteDataService.updatePersonActivated(id, false);
        _personService.notifyPersonDeactivated(id, collector);
        _personService.updateImage(id, "ada.png");
        assertThat(_personService.getPersonById(id).isActive()).isFalse();
        assertThat(_personService.getPersonById(id).getImage()).isEqualTo("ada.png");
        assertThat(collector.getServerEvents()).singleElement()
                .extracting(event -> ((ProfileChangedEvent) event).getPersonId()).isEqualTo(id);

        // Reactivation is read back without any notify call.
        _personWriteDataService.updatePersonActivated(id, true);
        assertThat(_personService.getPersonById(id).isActive()).isTrue();
    }

    @Test
    void termsAreAcceptedOnlyWithTheCurrentLoginCode() {
        final PersonId id = _personWriteDataService.createPerson(person("Ada", false));
        // Two codes are generated in a row, and only the second one is accepted below.
        final String oldCode = _personService.generateLoginCode(id);
        final String code = _personService.generateLoginCode(id);

        // An outdated code throws IllegalArgumentException and leaves the acceptance null, not
        // false.
        assertThatThrownBy(() -> _personService.acceptTerms(id, oldCode)).isInstanceOf(IllegalArgumentException.class);
        assertThat(_personService.getPersonById(id).getTermsAccepted()).isNull();
        _personService.acceptTerms(id, code);
        assertThat(_personService.getPersonById(id).getTermsAccepted()).isTrue();
        // A code works only once: using it again also throws.
        assertThatThrownBy(() -> _personService.acceptTerms(id, code)).isInstanceOf(IllegalArgumentException.class);
    }
}
