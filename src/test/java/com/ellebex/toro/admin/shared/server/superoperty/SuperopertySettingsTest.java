/*
 * Checks SuperopertySettings over a SuperopertyContainer. Getters return the defined defaults for
 * a new container name, a set value is stored and read back, and an invalid value is refused. A
 * second container with another version string reads the stored values. Only base rows are deleted
 * afterwards, since no domain values are set.
 */
package com.ellebex.toro.admin.shared.server.superoperty;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import com.ellebex.superoperty.SuperopertyContainer;

import de.braretix.onx.JucoServerApplication;
import de.braretix.onx.common.shared.model.TimeZone;
import de.braretix.superoperty.IbatisPropertyStore;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = JucoServerApplication.class)
class SuperopertySettingsTest {

    private static final String CONTAINER = "junit-settings";

    @Autowired
    private IbatisPropertyStore _store;

    @Autowired
    private DataSource _dataSource;

    @AfterEach
    void deleteRows() {
        new JdbcTemplate(_dataSource).update("delete from superoperty_base_property where container_name = ?", CONTAINER);
    }

    @Test
    void gettersGiveTheDefaultThenTheStoredValueAlsoAfterARestart() {
        // Building the settings defines their properties in the empty container, so these getters
        // show the defaults as defined.
        final Settings settings = new SuperopertySettings(new SuperopertyContainer(CONTAINER, _store, "1"));
        assertThat(settings.getImportQueueCronJobExpression()).isEqualTo("0 30 6 * * ?");
        assertThat(settings.getDataRetentionMinimumTime()).isEqualTo(129600);
        assertThat(settings.getImportDefaultStaticRoles()).isEmpty();
        assertThat(settings.getDefaultTimeZone()).isEqualTo(TimeZone.GERMANY);

        settings.getImportQueueCronJobExpressionProperty().setStringValue("0 0 3 * * ?");
        // The boolean property rejects "yes", so it keeps its default, which reads as false after
        // the restart.
        assertThatIllegalArgumentException()
                .isThrownBy(() -> settings.getImportPersonsEnabledProperty().setStringValue("yes"));
        assertThat(settings.getImportQueueCronJobExpression()).isEqualTo("0 0 3 * * ?");

        // A new container with version "2" defines the same properties again; defineBaseProperty
        // keeps the stored value and the created version and takes over the new last-used version.
        final SuperopertyContainer restarted = new SuperopertyContainer(CONTAINER, _store, "2");
        final Settings afterRestart = new SuperopertySettings(restarted);
        assertThat(afterRestart.getImportQueueCronJobExpression()).isEqualTo("0 0 3 * * ?");
        assertThat(afterRestart.isImportPersonsEnabled()).isFalse();
        // After the restart all 46 rows show created version 1 and last-used version 2, the only
        // distinct pair in the container.
        assertThat(restarted.getMetaProperties()).hasSize(46);
        assertThat(new JdbcTemplate(_dataSource).queryForList("select distinct created_version || '/' || last_used_version"
                + " from superoperty_base_property where container_name = ?", String.class, CONTAINER)).containsExactly("1/2");
    }
}
