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
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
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

    @Test
    @SuppressWarnings("unchecked")
    void singlePersonIsImportedInItsTenantOnly() throws ImportException {
        final TenantId tenant = new TenantId(UUID.randomUUID());
        final PersonImportServiceImpl<GenericPersonImportModel> importService =
                _context.getAutowireCapableBeanFactory().createBean(PersonImportServiceImpl.class);
        importService.setImportDataProvider(new GenericPersonImportDataProvider("api-grace", tenant,
                Map.of("firstname", "Grace", "lastname", "Hopper", "email", " grace@example.org "),
                ImmutableListMultimap.of(), ImmutableSet.of(), true, List.of(), List.of()));

        final ImportStatistics statistics = importService.importPersons(new ImportSettings(tenant));

        assertThat(statistics.getInsertCount()).isEqualTo(1);
        assertThat(_personService.getPersonById(_mappingDAO.getInternalId("api-grace")))
                .extracting(DBPerson::getFullName, DBPerson::getEmail, DBPerson::isActive, DBPerson::isBlocked, DBPerson::getTenantId)
                .containsExactly("Grace Hopper", "grace@example.org", true, true, tenant);
        assertThatThrownBy(() -> importService.importPersons(new ImportSettings(new TenantId(UUID.randomUUID()))))
                .isInstanceOf(ImportException.class);
    }
}
