/*
 * Checks that the data-retention delete cron property drives the Quartz trigger
 * shadowTablesDeleteJobTrigger in the default scheduler. The first test changes the property at
 * runtime, and the second starts a fresh application with a value Quartz rejects. Both restore the
 * property's earlier value in finally so that later tests see it unchanged.
 */
package de.braretix.onx.common.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.superoperty.Property;
import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.onx.JucoServerApplication;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootTest
class SuperopertyReschedulerTest {

    private static final TriggerKey SHADOW_TABLES_DELETE = TriggerKey.triggerKey("shadowTablesDeleteJobTrigger");

    @Autowired
    @Qualifier("defaultScheduler")
    private Scheduler _scheduler;

    @Autowired
    private Settings _settings;

    @Test
    void changingTheCronPropertyReschedulesItsTrigger() throws SchedulerException {
        final Property cron = _settings.getDataRetentionDeleteTaskCronExpr();
        final String before = cron.getStringValue();
        try {
            // A valid expression replaces the trigger's schedule at once.
            cron.setStringValue("0 15 4 * * ?");
            assertThat(cronExpression()).isEqualTo("0 15 4 * * ?");
            cron.setStringValue("not a cron expression");
            // A text that is not a cron expression leaves the previous schedule in force.
            assertThat(cronExpression()).isEqualTo("0 15 4 * * ?");
            cron.setStringValue("");
            // An empty value removes the trigger.
            assertThat(_scheduler.checkExists(SHADOW_TABLES_DELETE)).isFalse();
            cron.setStringValue("0 0 5 * * ?");
            assertThat(cronExpression()).isEqualTo("0 0 5 * * ?");
            // A valid value after removal recreates the trigger, still bound to an existing job.
            assertThat(_scheduler.getJobDetail(_scheduler.getTrigger(SHADOW_TABLES_DELETE).getJobKey())).isNotNull();
        } finally {
            cron.setStringValue(before);
        }
    }

    @Test
    void aStoredCronQuartzRejectsLeavesItsTriggerOffAtStart() throws SchedulerException {
        final Property cron = _settings.getDataRetentionDeleteTaskCronExpr();
        final String before = cron.getStringValue();
        try {
            // Minute 61 is out of range, so Quartz rejects the expression, and the new application
            // is expected to start without the trigger.
            cron.setStringValue("0 61 * * * ?");
            // A second, non-web application context, closed by try-with-resources so that its
            // scheduler stops before finally runs.
            try (ConfigurableApplicationContext started = new SpringApplicationBuilder(JucoServerApplication.class)
                    .web(WebApplicationType.NONE).run()) {
                assertThat(started.getBean("defaultScheduler", Scheduler.class).checkExists(SHADOW_TABLES_DELETE)).isFalse();
            }
        } finally {
            cron.setStringValue(before);
        }
    }

    private String cronExpression() throws SchedulerException {
        // Quartz returns null for an unknown trigger key, so this throws NullPointerException
        // whenever the trigger is absent; the test checks checkExists in that case.
        return ((CronTrigger) _scheduler.getTrigger(SHADOW_TABLES_DELETE)).getCronExpression();
    }
}
