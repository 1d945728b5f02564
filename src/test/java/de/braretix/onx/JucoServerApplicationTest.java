/*
 * Starts the full application context and checks its infrastructure beans. The data source must
 * point at the database named juco, and Liquibase must wait for the database startup validator
 * bean. Both clock beans must report the current time, and the notification dispatcher pool must
 * run tasks in parallel.
 */
package de.braretix.onx;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class JucoServerApplicationTest {

    @Autowired
    private ConfigurableApplicationContext _context;

    @Autowired
    private DataSource _dataSource;

    @Autowired
    @Qualifier("clock")
    private de.braretix.common.clock.Clock _clock;

    @Autowired
    @Qualifier("javaTimeClock")
    private java.time.Clock _javaTimeClock;

    @Autowired
    @Qualifier("notificationDispatcherThreadPool")
    private ExecutorService _notificationDispatcherThreadPool;

    @Test
    void startsAgainstThePostgreSQLDatabase() {
        assertThat(new JdbcTemplate(_dataSource).queryForObject("select current_database()", String.class))
                .isEqualTo("juco");
    }

    @Test
    void liquibaseRanAfterTheDatabaseWait() {
        // The liquibase bean must depend only on databaseStartupValidator, so the migrations start
        // only after that bean exists.
        assertThat(_context.getBeanFactory().getBeanDefinition("liquibase").getDependsOn())
                .containsExactly("databaseStartupValidator");
        // The lock table that Liquibase creates holds a single row once Liquibase has run.
        assertThat(new JdbcTemplate(_dataSource).queryForObject("select count(*) from databasechangeloglock", Integer.class))
                .isEqualTo(1);
    }

    @Test
    void clocksGiveTheCurrentTime() {
        final long now = System.currentTimeMillis();
        // Both clocks must be within five seconds of the system time read just before.
        assertThat(_clock.nowMillis()).isCloseTo(now, within(TimeUnit.SECONDS.toMillis(5)));
        assertThat(_javaTimeClock.instant()).isBetween(Instant.ofEpochMilli(now - 5000), Instant.ofEpochMilli(now + 5000));
    }

    @Test
    void notificationDispatcherRunsTasksSideBySide() throws Exception {
        // Each task counts down and then waits for the other. If the pool ran them one after the
        // other, the first would time out after ten seconds and return false, so both return true
        // only when they run at the same time.
        final CountDownLatch bothStarted = new CountDownLatch(2);
        final Callable<Boolean> task = () -> {
            bothStarted.countDown();
            return bothStarted.await(10, TimeUnit.SECONDS);
        };
        // invokeAll blocks until both tasks have finished.
        for (final Future<Boolean> result : _notificationDispatcherThreadPool.invokeAll(List.of(task, task))) {
            assertThat(result.get()).isTrue();
        }
    }
}
