/*
 * Calls the single-person import service for the fixed external id "api-ada" and checks the
 * returned statistics. It also reads, through SQL, the stored last name and static roles. Every
 * test runs in a rolled-back transaction with a freshly inserted tenant.
 */
package de.braretix.onx.migration.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.AuthorizationCheckContext;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.PersonDataImportService;
import de.braretix.onx.migration.business.model.ImportStatistics;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class PersonDataImportServiceImplTest {

    /**
     * Joins mapping to person to static roles. The left join with coalesce yields "Lastname:" when
     * there is no role, and one row per role otherwise.
     */
    private static final String PERSON_AND_ROLES = "select p.last_name || ':' || coalesce(r.role_name, '') from person_import_mapping m"
            + " join person p on p.id = m.person_id left join person_static_role r on r.person_id = p.id where m.external_id = 'api-ada'";

    @Autowired
    private PersonDataImportService _importService;

    @Autowired
    private DataSource _dataSource;

    @Test
    void aNewPersonIsInsertedThenUpdatedWithARole() {
        final TenantId tenant = tenant();

        assertThat(importAda(tenant, "Lovelace", ImmutableSet.of()).getInsertCount()).isEqualTo(1);
        // The same external id under the same tenant now counts as an update and adds the EDITOR
        // role.
        final ImportStatistics update = importAda(tenant, "King", ImmutableSet.of("EDITOR"));

        assertThat(update.getUpdateCount()).isEqualTo(1);
        assertThat(new JdbcTemplate(_dataSource).queryForList(PERSON_AND_ROLES, String.class)).containsExactly("King:EDITOR");
    }

    @Test
    void aRejectedValueOrAnUnknownTenantStoresNothing() {
        final TenantId tenant = tenant();
        // This tenant was never inserted, so the import fails. It runs before any valid import, so
        // there is nothing for it to update.
        assertThat(importAda(new TenantId(UUID.randomUUID()), "King", ImmutableSet.of("EDITOR")).getFailedCount()).isEqualTo(1);
        importAda(tenant, "Lovelace", ImmutableSet.of());

        // A blank last name is rejected. The query then shows that neither the name nor the EDITOR
        // role reached the stored person.
        assertThat(importAda(tenant, " ", ImmutableSet.of("EDITOR")).getFailedCount()).isEqualTo(1);
        assertThat(new JdbcTemplate(_dataSource).queryForList(PERSON_AND_ROLES, String.class)).containsExactly("Lovelace:");
    }

    private TenantId tenant() {
        final UUID tenant = UUID.randomUUID();
        new JdbcTemplate(_dataSource).update("insert into tenant (id) values (?)", tenant);
        // The role row is shared across tests, so "on conflict do nothing" keeps the insert
        // repeatable.
        new JdbcTemplate(_dataSource).update("insert into person_roles (name) values ('EDITOR') on conflict do nothing");
        return new TenantId(tenant);
    }

    private ImportStatistics importAda(final TenantId tenant, final String lastName, final ImmutableSet<String> roles) {
        // Only the last name, the tenant and the roles vary between calls. The trailing arguments
        // are null or empty, apart from a mocked authorization context.
        return _importService.importPerson("api-ada", tenant,
                Map.of("firstname", "Ada", "lastname", lastName, "email", "ada@example.org"), ImmutableListMultimap.of(), roles,
                true, null, null, null, null, null, null, List.of(), List.of(), mock(AuthorizationCheckContext.class));
    }
}
