/*
 * Tests deleteOldRecords against the real database. Shadow rows and delete actions older than the
 * retention minimum are purged, and recent ones stay. The class is not transactional, so a
 * temporary shadow table and the surviving delete action are removed in finally.
 */
package de.braretix.onx.common.deletion.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.onx.common.deletion.business.ShadowTablesDeleteProcess;
import de.braretix.onx.common.deletion.model.DeleteActionDescriptor;
import de.braretix.onx.common.deletion.model.DeleteActionId;
import de.braretix.onx.common.deletion.persistence.DeleteActionDAO;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;

import javax.sql.DataSource;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class ShadowTablesDeleteProcessImplTest {

    @Autowired
    private ShadowTablesDeleteProcess _shadowTablesDeleteProcess;

    @Autowired
    private DeleteActionDAO _deleteActionDAO;

    @Autowired
    private Settings _settings;

    @Autowired
    private DataSource _dataSource;

    @Test
    void oldShadowRowsAndDeleteActionsArePurgedAndRecentOnesKept() {
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        // The cutoff lies one hour past the retention minimum, read as minutes here; a retention
        // of 60 puts old 120 minutes back.
        final DateTime old = DateTime.now().minusMinutes(_settings.getDataRetentionMinimumTime() + 60);
        final DeleteActionId oldAction =
                _deleteActionDAO.create(new ProfileId(1), new PersonId(2), DeleteActionDescriptor.DEFAULT, false, old);
        final DeleteActionId recentAction =
                _deleteActionDAO.create(new ProfileId(3), new PersonId(2), DeleteActionDescriptor.DEFAULT, false);
        // The sh_ prefix is what the test relies on for the process to pick up the table.
        jdbc.execute("create table sh_test_deletion (name varchar(16), deleted_at timestamp)");
        try {
            jdbc.update("insert into sh_test_deletion values ('old', ?), ('recent', localtimestamp)", old.toDate());

            _shadowTablesDeleteProcess.deleteOldRecords();

            assertThat(jdbc.queryForList("select name from sh_test_deletion", String.class)).containsExactly("recent");
            assertThat(_deleteActionDAO.getById(oldAction)).isNull();
            assertThat(_deleteActionDAO.getById(recentAction)).isNotNull();
        } finally {
            jdbc.execute("drop table sh_test_deletion");
            // Only the recent action needs removing, because the process itself deletes the old
            // one.
            _deleteActionDAO.delete(recentAction);
        }
    }
}
