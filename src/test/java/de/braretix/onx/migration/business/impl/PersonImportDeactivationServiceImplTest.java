/*
 * Creates four imported persons whose last_import lies 29 or 31 days back and who differ in
 * blocked flag and tenant. It enables the deactivation setting, runs the deactivation once, then
 * checks who became inactive. It also checks that the deactivated person lost a read permission it
 * held before. The scheduler check at the start confirms that the deactivation job's trigger is
 * registered.
 */
package de.braretix.onx.migration.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;

import de.braretix.onx.PermissionServerTestConfiguration;
import de.braretix.onx.authorization.business.AuthorizationContextProvider;
import de.braretix.onx.authorization.business.JustPermissionPublisher;
import de.braretix.onx.authorization.business.ProfileReadRole;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.PersonImportDeactivationService;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.PersonWriteDataService;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.permission.client.model.Role;

import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Import(PermissionServerTestConfiguration.class)
@Transactional
class PersonImportDeactivationServiceImplTest {

    @Autowired
    private PersonImportDeactivationService _deactivationService;

    @Autowired
    private PersonImportMappingDAO _mappingDAO;

    @Autowired
    private PersonWriteDataService _personWriteDataService;

    @Autowired
    private PersonService _personService;

    @Autowired
    private SuperopertyContainer _container;

    @Autowired
    private DataSource _dataSource;

    @Autowired
    @Qualifier("defaultScheduler")
    private Scheduler _scheduler;

    @Autowired
    private JustPermissionPublisher _permissionPublisher;

    @Autowired
    private AuthorizationContextProvider _contextProvider;

    @Test
    void activeUnblockedPersonsNotImportedForTheDaysAreDeactivatedAndLoseTheirRoles() throws SchedulerException {
        assertThat(_scheduler.checkExists(TriggerKey.triggerKey("deactivateNoLongerImportedUsersJobTrigger"))).isTrue();
        final UUID tenant = UUID.randomUUID();
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        jdbc.update("insert into tenant (id) values (?)", tenant);
        // Only "gone" is active, unblocked, last imported 31 days ago and in the inserted tenant.
        final PersonId gone = importedPerson("gone", tenant, false, 31);
        final PersonId blocked = importedPerson("blocked", tenant, true, 31);
        final PersonId recent = importedPerson("recent", tenant, false, 29);
        // This tenant id was never inserted into the tenant table, and this person stays active.
        final PersonId otherTenant = importedPerson("other", UUID.randomUUID(), false, 31);
        // The setting is found by its full name among the container's meta properties. get()
        // throws if no property has that name.
        final Property enabled = _container.getBaseProperty(_container.getMetaProperties().stream()
                .filter(p -> p.getName().equals("Settings/Migration/Import/deactivate not imported users enabled")).findFirst().get());
        final String before = enabled.getStringValue();
        // Permission to read the profile of "recent"; after publishing, "gone" holds it.
        final Role readRecent = ProfileReadRole.of(recent).getPermissionRole();
        _permissionPublisher.publishAllPermissions();
        assertThat(_contextProvider.getAuthorizationContextForUser(gone).may(readRecent)).isTrue();
        try {
            enabled.setStringValue("true");
            // Runs with the setting switched on only for this call, then the previous value is
            // restored.
            _deactivationService.deactivateNoLongerImportedUsers();
        } finally {
            enabled.setStringValue(before);
        }
        assertThat(_personService.getPersonById(gone).isActive()).isFalse();
        // Deactivation also removed the permission "gone" had through its roles.
        assertThat(_contextProvider.getAuthorizationContextForUser(gone).may(readRecent)).isFalse();
        // Blocked, 29 days back, and in another tenant: each of these persons remains active.
        assertThat(_personService.getPersonById(blocked).isActive()).isTrue();
        assertThat(_personService.getPersonById(recent).isActive()).isTrue();
        assertThat(_personService.getPersonById(otherTenant).isActive()).isTrue();
    }

    /**
     * Creates an active person, maps it under "deactivation-" plus the given id, and then
     * backdates the mapping's last_import.
     */
    private PersonId importedPerson(final String externalId, final UUID tenant, final boolean blocked, final int daysAgo) {
        final DBPerson person = new DBPerson();
        person.setTenantId(new TenantId(tenant));
        person.setFirstName(externalId);
        person.setLastName("Imported");
        person.setActive(true);
        person.setBlocked(blocked);
        final PersonId id = _personWriteDataService.createPerson(person);
        _mappingDAO.saveIdMapping("deactivation-" + externalId, id);
        // Must run after saveIdMapping, because it updates the row that call created. With daysAgo
        // 31, last_import becomes now minus 31 days.
        new JdbcTemplate(_dataSource).update("update person_import_mapping set last_import = localtimestamp - ? * interval '1 day'"
                + " where external_id = ?", daysAgo, "deactivation-" + externalId);
        return id;
    }
}
