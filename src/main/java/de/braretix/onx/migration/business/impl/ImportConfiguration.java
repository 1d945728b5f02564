/*
 * Declares import beans: a RestTemplate with configurable timeouts and a supplier of the tenant
 * that imports run for. The supplier has two variants selected by the integration-test profile.
 * Both require exactly one tenant and throw IllegalArgumentException otherwise.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tenant.business.TenantService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@Configuration
public class ImportConfiguration {

    /** @return a rest template configured with the import connection timeouts */
    @Bean
    public RestTemplate importRestTemplate(@Value("${just-import.connection.readtimeoutms:7200000}") final int readTimeout,
                                           @Value("${just-import.connection.connecttimeoutms:10000}") final int connectTimeout) {

        // Defaults are a 7200000 ms read timeout (two hours) and a 10000 ms connect timeout (ten
        // seconds).
        final HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();

        requestFactory.setConnectTimeout(connectTimeout); // http connection timeout in ms
        requestFactory.setReadTimeout(readTimeout); // http read timeout in ms

        return new RestTemplateBuilder().requestFactory(() -> requestFactory).build();

    }

    /** the default implementation which will only work if there is exactly one tenant configured */
    @Profile("!integration-test")
    @Bean(name = "importTenantIdSupplier")
    public Supplier<TenantId> importTenantIdSupplier(final TenantService tenantService) {
        // The tenant lookup runs on the first get, not at start-up, and its result is reused on
        // later calls.
        return Suppliers.memoize(() -> tenantService.getOnlyTenant().orElseThrow(
                                     () -> new IllegalArgumentException("Default import config only works with exactly one tenant. "
                                                                        + "Please configure a importTenantIdSupplier in appContext when working with more than one tenant.")));
    }

    @Profile("integration-test")
    @Bean(name = "importTenantIdSupplier")
    public Supplier<TenantId> testImportTenantIdSupplier(final TenantService tenantService) {
        // Not memoized: each get asks the tenant service again, so a tenant created after start-up
        // is found.
        return () -> tenantService.getOnlyTenant().orElseThrow(
                () -> new IllegalArgumentException("Default import config only works with exactly one tenant. "
                                                   + "Please configure a importTenantIdSupplier in appContext when working with more than one tenant."));
    }

}
