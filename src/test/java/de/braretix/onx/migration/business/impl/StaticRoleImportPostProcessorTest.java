/*
 * Runs two person imports for a fresh tenant through the import queue and checks the static roles
 * stored for each person in person_static_role, then the roles the permission server reports. The
 * first run gives the CSV person roles from its roles cell plus the configured default role, and
 * gives the directory people their roles. The second run empties the CSV cell and checks that the
 * stored roles are replaced rather than added to. The import settings, the LDAP server and the
 * tenant's import folder live outside this test, so the finally block resets or removes them.
 */
package de.braretix.onx.migration.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import de.braretix.onx.PermissionServerTestConfiguration;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportServiceQueue;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.permission.client.model.Role;
import de.braretix.permission.client.rest.PermissionRequestConnector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.transaction.annotation.Transactional;

/**
 * The static roles of the example operator context of stubs/ldap: a roles column of the CSV file and the
 * LDAP group cn=editors, published with the person's other roles to the permission server stand-in.
 */
@SpringBootTest(properties = {"juco.appContext=file:stubs/ldap/import-appContext.xml",
        "profile.attributes.configuration=file:stubs/ldap/profile-attributes.json",
        "spring.kafka.producer.properties[max.block.ms]=10"})
@ActiveProfiles("integration-test")
@Import(PermissionServerTestConfiguration.class)
class StaticRoleImportPostProcessorTest {

    @Autowired
    private ImportServiceQueue _queue;
    @Autowired
    private SuperopertyContainer _container;
    @Autowired
    private PersonImportMappingDAO _mappingDAO;
    @Autowired
    private PermissionRequestConnector _permissionConnector;
    @Autowired
    private DataSource _dataSource;

    @Test
    @Transactional
    void rolesOfTheCsvColumnAndTheLdapGroupAreStoredReplacedAndPublished() throws Exception {
        // A random tenant id keeps the import folder and the role rows apart from those of other
        // runs.
        final UUID tenant = UUID.randomUUID();
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        // Every tenant row is deleted first, so the inserted tenant is the only row in the tenant
        // table when the import starts; the @Transactional test rolls its own changes back at the
        // end by default.
        jdbc.update("delete from tenant");
        jdbc.update("insert into tenant (id) values (?)", tenant);
        // Adds the two role names the assertions expect; "on conflict do nothing" keeps the insert
        // from failing when the names already exist.
        jdbc.update("insert into person_roles (name) values ('EDITOR'), ('STAFF') on conflict do nothing");
        // The CSV goes into a folder named by the tenant id under the system temp directory, and
        // the finally block deletes that folder.
        final Path dir = Path.of(System.getProperty("java.io.tmpdir"), "juco-import", tenant.toString());
        Files.createDirectories(dir);
        // The in-memory directory of ImportServiceQueueImplTest is started before startImport,
        // since the run also imports the directory people jdoe and erika that are asserted below.
        final InMemoryDirectoryServer ldap = ImportServiceQueueImplTest.startExampleDirectory();
        // The setting helper returns each Property so the finally block can reset it: imports
        // enabled, and STAFF as the default static role.
        final Property enabled = setting("import persons enabled", "true");
        final Property defaultRoles = setting("person import default static roles", "STAFF");
        try {
            // The roles cell holds "editor, intern", lower case and comma separated; the assertion
            // expects EDITOR plus the default STAFF, so intern, which has no row in person_roles,
            // is not stored.
            Files.writeString(dir.resolve("persons.csv"), "id;firstname;lastname;email;password;status;department;roles\n"
                    + "c1;Ada;Lovelace;ada@example.org;;;Research;editor, intern\n");
            // The assertions read the database right after this call, so the run has finished by
            // the time startImport returns.
            _queue.startImport();
            assertThat(roles("c1")).containsExactlyInAnyOrder("EDITOR", "STAFF");
            // jdoe gets EDITOR through the directory and STAFF as the default, while erika gets
            // only the default.
            assertThat(roles("jdoe@example.org")).containsExactlyInAnyOrder("EDITOR", "STAFF");
            assertThat(roles("erika@example.org")).containsExactly("STAFF");

            // Second run: the same person with an empty roles cell.
            Files.writeString(dir.resolve("persons.csv"), "id;firstname;lastname;email;password;status;department;roles\n"
                    + "c1;Ada;Lovelace;ada@example.org;;;Research;\n");
            _queue.startImport();
            // Only STAFF remains, so the EDITOR row from the first run was removed rather than
            // kept alongside the default.
            assertThat(roles("c1")).containsExactly("STAFF");

            // Roles at the permission server are scoped to the tenant item, built from the
            // tenant's TenantId string.
            final String tenantItem = new TenantId(tenant).asString();
            // Both roles are asked for and only STAFF comes back, which shows that the removal of
            // EDITOR was also published for c1's profile id, derived from its internal id.
            assertThat(_permissionConnector.getGrantedRoles(_mappingDAO.getInternalId("c1").asProfileId().asString(),
                    Set.of(Role.itemRole("EDITOR", tenantItem), Role.itemRole("STAFF", tenantItem))))
                    .containsExactly(Role.itemRole("STAFF", tenantItem));
        } finally {
            // These steps run even when an assertion fails: import is disabled, the default roles
            // are cleared, the directory stops and the tenant folder is deleted.
            enabled.setStringValue("false");
            defaultRoles.setStringValue("");
            ldap.shutDown(true);
            FileUtils.deleteDirectory(dir.toFile());
        }
    }

    // Finds the meta property by its full path "Settings/Migration/Import/<name>" and sets the
    // value on its base property; findFirst().get() throws NoSuchElementException when no setting
    // has that name.
    private Property setting(final String name, final String value) {
        final Property property = _container.getBaseProperty(_container.getMetaProperties().stream()
                .filter(p -> p.getName().equals("Settings/Migration/Import/" + name)).findFirst().get());
        property.setStringValue(value);
        return property;
    }

    // Maps an external id (a CSV id or a directory mail address) to the internal person id and
    // lists its role names; the order is not fixed, hence containsExactlyInAnyOrder wherever two
    // roles are expected.
    private List<String> roles(final String externalId) {
        return new JdbcTemplate(_dataSource).queryForList("select role_name from person_static_role where person_id = ?",
                String.class, _mappingDAO.getInternalId(externalId).getId());
    }
}
