package de.braretix.onx;

import java.io.IOException;

import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.test.context.DynamicPropertyRegistrar;

import stubs.PlatformServers;

/**
 * For a test's context: the permission server is a {@link PlatformServers} stand-in on a free port, stopped
 * with the context.
 */
@TestConfiguration
public class PermissionServerTestConfiguration {

    @Bean(destroyMethod = "stop")
    public PlatformServers platformServers() throws IOException {
        return PlatformServers.start(0, "24.12");
    }

    @Bean
    public DynamicPropertyRegistrar permissionServerUrl(final PlatformServers platform) {
        return registry -> registry.add("just-permission.internal.url",
                () -> "http://localhost:" + platform.getPort() + "/permission/internal");
    }
}
