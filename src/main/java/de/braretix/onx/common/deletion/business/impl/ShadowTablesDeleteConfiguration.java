/*
 * Sets up a non-concurrent Quartz job that calls deleteOldRecords on the ShadowTablesDeleteProcess
 * bean, with its schedule taken from the data-retention cron property. A job-detail factory bean
 * comes first, then a trigger factory bean that carries that job detail, then a rescheduler that
 * puts the trigger on the "defaultScheduler" and reschedules it when the property changes. The
 * bean-name constants tie each @Qualifier to the definition it needs.
 */
package de.braretix.onx.common.deletion.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.onx.common.business.impl.SuperopertyJobTriggerBean;
import de.braretix.onx.common.business.impl.SuperopertyRescheduler;
import de.braretix.onx.common.deletion.business.ShadowTablesDeleteProcess;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;

/**
 * Runs deleteOldRecords of the shadowTablesDeleteProcess on the cron expression of the data
 * retention settings.
 */
@Configuration
public class ShadowTablesDeleteConfiguration {

    private static final String SHADOW_TABLES_DELETE_JOB_DETAIL = "shadowTablesDeleteJobDetail";
    private static final String SHADOW_TABLES_DELETE_JOB_TRIGGER = "shadowTablesDeleteJobTrigger";

    @Bean(name = SHADOW_TABLES_DELETE_JOB_DETAIL)
    public FactoryBean<JobDetail> shadowTablesDeleteJobDetail(final ShadowTablesDeleteProcess shadowTablesDeleteProcess) {
        // The method is found by name through reflection, so renaming deleteOldRecords fails only
        // when the job is built or runs.
        final MethodInvokingJobDetailFactoryBean result = new MethodInvokingJobDetailFactoryBean();
        result.setTargetObject(shadowTablesDeleteProcess);
        result.setTargetMethod("deleteOldRecords");
        // Quartz never runs two instances of this job at once; a fire time that comes during a run
        // waits until the run ends.
        result.setConcurrent(false);
        return result;
    }

    @Bean(name = SHADOW_TABLES_DELETE_JOB_TRIGGER)
    public SuperopertyJobTriggerBean shadowTablesDeleteJobTrigger(final Settings settings,
            @Qualifier(SHADOW_TABLES_DELETE_JOB_DETAIL) final JobDetail jobDetail) {
        final SuperopertyJobTriggerBean result = new SuperopertyJobTriggerBean();
        result.setJobDetail(jobDetail);
        result.setCronExpressionProperty(settings.getDataRetentionDeleteTaskCronExpr());
        // Fire times that were missed, for example while the scheduler was stopped, are not made
        // up; the next run comes at the next cron time.
        result.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return result;
    }

    @Bean
    public SuperopertyRescheduler shadowTablesDeleteRescheduler(@Qualifier("defaultScheduler") final Scheduler scheduler,
            @Qualifier(SHADOW_TABLES_DELETE_JOB_TRIGGER) final CronTrigger jobTrigger, final Settings settings) {
        final SuperopertyRescheduler result = new SuperopertyRescheduler();
        result.setScheduler(scheduler);
        result.setTrigger(jobTrigger);
        // Must be the same setting the trigger bean reads, so the first schedule and later changes
        // follow the same expression.
        result.setCronExpressionProperty(settings.getDataRetentionDeleteTaskCronExpr());
        return result;
    }
}
