/*
 * Checks which teaser a reader gets for other persons. A living colleague in the same tenant gets
 * a full teaser with the name, while a deleted person and a person in another tenant get
 * placeholders. Persons are created inside the rolled-back test transaction, and all permissions
 * are published before the reader's authorization context is requested. The permission server
 * comes from PermissionServerTestConfiguration.
 */
package de.braretix.onx.profile.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import de.braretix.onx.PermissionServerTestConfiguration;
import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.business.AuthorizationContextProvider;
import de.braretix.onx.authorization.business.JustPermissionPublisher;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.PersonWriteDataService;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.person.shared.model.PersonFullTeaserModel;
import de.braretix.onx.person.shared.model.PersonPlaceholderTeaserModel;
import de.braretix.onx.profile.business.ProfileTeaserService;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Import(PermissionServerTestConfiguration.class)
@Transactional
class ProfileTeaserServiceImplTest {

    @Autowired
    private ProfileTeaserService _teaserService;
    @Autowired
    private JustPermissionPublisher _permissionPublisher;
    @Autowired
    private AuthorizationContextProvider _contextProvider;
    @Autowired
    private PersonWriteDataService _personWriteDataService;

    /**
     * Creates an active person with the fixed last name Lovelace in the given tenant, marked
     * deleted or not, and returns the new id.
     */
    private PersonId person(final String firstName, final TenantId tenantId, final boolean deleted) {
        final DBPerson person = new DBPerson();
        person.setTenantId(tenantId);
        person.setFirstName(firstName);
        person.setLastName("Lovelace");
        person.setActive(true);
        person.setDeleted(deleted);
        return _personWriteDataService.createPerson(person);
    }

    @Test
    void aReaderSeesTheProfilesOfTheTenantAndPlaceholdersForOthers() {
        // A fresh tenant, so only the persons created here share the reader's tenant.
        final TenantId tenant = new TenantId(UUID.randomUUID());
        final PersonId reader = person("Ada", tenant, false);
        final PersonId colleague = person("Grace", tenant, false);
        final PersonId deleted = person("Byron", tenant, true);
        final PersonId stranger = person("Alan", new TenantId(UUID.randomUUID()), false);
        // All permissions, including those of the four persons just created, are published before
        // the reader's context is requested.
        _permissionPublisher.publishAllPermissions();
        final AuthorizationContext readerContext = _contextProvider.getAuthorizationContextForUser(reader);

        // Same tenant and not deleted: a full teaser whose full name is "Grace Lovelace".
        assertThat(_teaserService.getPersonTeaserById(colleague, readerContext)).isInstanceOfSatisfying(
                PersonFullTeaserModel.class, teaser -> assertThat(teaser.getFullName()).isEqualTo("Grace Lovelace"));
        // extractingByKeys keeps the given key order, so the deleted person maps to "Deleted user"
        // and the stranger to "Hidden"; the cast fails if either one is a full teaser.
        assertThat(_teaserService.getPersonTeasersByIds(Set.of(deleted, stranger), readerContext))
                .extractingByKeys(deleted, stranger)
                .extracting(teaser -> ((PersonPlaceholderTeaserModel) teaser).getDisplayName())
                .containsExactly("Deleted user", "Hidden");
    }
}
