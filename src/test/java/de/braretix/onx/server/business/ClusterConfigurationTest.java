/*
 * Checks that ClusterConfiguration reads its position from the justconnect.cluster.position
 * property and that isPrimary follows it.
 */
package de.braretix.onx.server.business;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class ClusterConfigurationTest {

    @Test
    void positionComesFromTheProperty() {
        final ApplicationContextRunner runner = new ApplicationContextRunner().withBean(ClusterConfiguration.class);
        // withPropertyValues returns a new runner, so each run starts a separate context with only
        // its own value and the two cases cannot affect each other.
        runner.withPropertyValues("justconnect.cluster.position=PRIMARY").run(context -> {
            assertThat(context.getBean(ClusterConfiguration.class).getClusterPosition()).isEqualTo(ClusterPosition.PRIMARY);
            assertThat(context.getBean(ClusterConfiguration.class).isPrimary()).isTrue();
        });
        runner.withPropertyValues("justconnect.cluster.position=SECONDARY").run(context ->
                assertThat(context.getBean(ClusterConfiguration.class).isPrimary()).isFalse());
    }
}
