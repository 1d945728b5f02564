/*
 * Creates two shadow tables before each test and drops them after. Each table holds one row two
 * hours old and one current row. The tests check that ShadowTableDAO lists the tables and computes
 * a cutoff time. They also check that deletes run through TransactionHelper commit together or
 * roll back together.
 */
package de.braretix.onx.common.integration.persistence.ibatis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.braretix.onx.common.deletion.persistence.ShadowTableDAO;
import de.braretix.onx.common.shared.server.TransactionHelper;

import javax.sql.DataSource;

import org.joda.time.DateTime;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class IbatisStatementBuilderTest {

    @Autowired
    private DataSource _dataSource;

    @Autowired
    private ShadowTableDAO _shadowTableDAO;

    @Autowired
    private TransactionHelper _transactionHelper;

    private JdbcTemplate _jdbc;

    @BeforeEach
    void createShadowTables() {
        _jdbc = new JdbcTemplate(_dataSource);
        for (final String table : new String[] { "sh_test_a", "sh_test_b" }) {
            _jdbc.execute("create table " + table + " (deleted_at timestamp)");
            // With a one-hour cutoff, exactly one row per table counts as old.
            _jdbc.update("insert into " + table + " values (localtimestamp - interval '2 hours'), (localtimestamp)");
        }
    }

    @AfterEach
    void dropShadowTables() {
        _jdbc.execute("drop table sh_test_a, sh_test_b");
    }

    @Test
    void statementsRunThroughTheStatementBuilder() {
        // Every listed name is expected to carry the sh_ prefix.
        assertThat(_shadowTableDAO.getShadowTableNames()).contains("sh_test_a", "sh_test_b")
                .allMatch(name -> name.startsWith("sh_"));
        final DateTime hourAgo = DateTime.now().minusHours(1);
        // The argument 60 gives a time about one hour back, within 10 seconds either way.
        assertThat(_shadowTableDAO.getDeleteBeforeDate(60).getMillis())
                .isBetween(hourAgo.minusSeconds(10).getMillis(), hourAgo.plusSeconds(10).getMillis());
    }

    @Test
    void statementsInOneTransactionCommitOrRollBackTogether() {
        final DateTime hourAgo = _shadowTableDAO.getDeleteBeforeDate(60);

        assertThatThrownBy(() -> _transactionHelper.doInTransaction(status -> {
            _shadowTableDAO.deleteOldRecords("sh_test_a", hourAgo);
            _shadowTableDAO.deleteOldRecords("sh_test_b", hourAgo);
            // The missing table makes this statement fail inside the same transaction as the two
            // earlier deletes.
            return _shadowTableDAO.deleteOldRecords("sh_test_missing", hourAgo);
        })).isInstanceOf(DataAccessException.class);
        // All 4 rows remain, so the two earlier deletes were rolled back as well.
        assertThat(rows()).isEqualTo(4);

        // Each delete returns its row count, 1 per table, so the sum is 2, and the commit leaves
        // one row in each table.
        final Integer deleted = _transactionHelper.doInTransaction(status -> _shadowTableDAO
                .deleteOldRecords("sh_test_a", hourAgo) + _shadowTableDAO.deleteOldRecords("sh_test_b", hourAgo));
        assertThat(deleted).isEqualTo(2);
        assertThat(rows()).isEqualTo(2);
    }

    private Integer rows() {
        return _jdbc.queryForObject("select (select count(*) from sh_test_a) + (select count(*) from sh_test_b)",
                Integer.class);
    }
}
