/*
 * Checks that the import tenant is found only while exactly one tenant exists, both through
 * TenantService.getOnlyTenant and through the import configuration's supplier.
 */
package de.braretix.onx.tenant.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.google.common.base.Supplier;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.impl.ImportConfiguration;
import de.braretix.onx.tenant.business.TenantService;

import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each test runs in a transaction that is rolled back afterwards, so deleting every tenant here
 * does not carry over to other tests.
 */
@SpringBootTest
@Transactional
class TenantServiceImplTest {

    @Autowired
    private TenantService _tenantService;

    @Autowired
    private DataSource _dataSource;

    @Test
    void theImportTenantIsTheOnlyTenant() {
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        jdbc.update("delete from tenant");
        final UUID only = UUID.randomUUID();
        jdbc.update("insert into tenant (id) values (?)", only);
        // The supplier looks the tenant up again on each get, as the second call below sees the
        // tenant added later.
        final Supplier<TenantId> importTenant = new ImportConfiguration().testImportTenantIdSupplier(_tenantService);

        assertThat(importTenant.get()).isEqualTo(new TenantId(only));

        jdbc.update("insert into tenant (id) values (?)", UUID.randomUUID());
        // With two tenants there is no only tenant. The supplier then fails with
        // IllegalArgumentException instead of choosing one.
        assertThat(_tenantService.getOnlyTenant()).isEmpty();
        assertThatThrownBy(importTenant::get).isInstanceOf(IllegalArgumentException.class);
    }
}
