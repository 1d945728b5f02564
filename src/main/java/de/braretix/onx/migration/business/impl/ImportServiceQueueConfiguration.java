/*
 * Hooks the import queue into Quartz scheduling. A job detail calls startImport on the
 * ImportServiceQueue bean. A cron trigger reads its expression from the property that Settings
 * names. A rescheduler gets that same trigger and the same property. The trigger needs the job
 * detail and the rescheduler needs the trigger, and these dependencies are resolved by the bean
 * names used in the @Qualifier annotations. The file also defines the list bean named
 * ImportServiceQueueImpl.IMPORT_QUEUE, which here is an empty list.
 */
package de.braretix.onx.migration.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.common.business.impl.SuperopertyJobTriggerBean;
import de.braretix.onx.common.business.impl.SuperopertyRescheduler;
import de.braretix.onx.migration.business.ImportService;
import de.braretix.onx.migration.business.ImportServiceQueue;

import java.util.List;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;

@Configuration
public class ImportServiceQueueConfiguration {

    private static final String IMPORT_QUEUE_JOB_TRIGGER = "importQueueJobTrigger";
    private static final String IMPORT_QUEUE_JOB_DETAIL = "importQueueJobDetail";

    @Bean(name = IMPORT_QUEUE_JOB_DETAIL)
    public FactoryBean<JobDetail> importQueueJobDetail (final ImportServiceQueue importServiceQueue) {
        MethodInvokingJobDetailFactoryBean result = new MethodInvokingJobDetailFactoryBean();
        result.setTargetObject(importServiceQueue);
        result.setTargetMethod("startImport");
        // Quartz will not start this job while a previous execution is still running;
        // ImportServiceQueueImpl also guards against overlap with its own running flag.
        result.setConcurrent(false);
        return result;
    }

    @Bean(name = IMPORT_QUEUE_JOB_TRIGGER)
    public SuperopertyJobTriggerBean importQueueJobTrigger (final Settings settings,
            @Qualifier(IMPORT_QUEUE_JOB_DETAIL) final JobDetail importServiceQueueJobDetail) {
        SuperopertyJobTriggerBean cronTriggerFactoryBean = new SuperopertyJobTriggerBean();
        cronTriggerFactoryBean.setJobDetail(importServiceQueueJobDetail);

        cronTriggerFactoryBean.setCronExpressionProperty(settings.getImportQueueCronJobExpressionProperty());
        // Missed fire times are not caught up; the job simply runs at the next scheduled time.
        cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
        return cronTriggerFactoryBean;
    }

    @Bean
    public SuperopertyRescheduler importQueueSuperopertyRescheduler (
            @Qualifier("defaultScheduler") final Scheduler scheduler,
            @Qualifier(IMPORT_QUEUE_JOB_TRIGGER) final CronTrigger importServiceQueueJobTrigger,
            final Settings settings) {
        SuperopertyRescheduler superopertyRescheduler = new SuperopertyRescheduler();
        superopertyRescheduler.setScheduler(scheduler);
        superopertyRescheduler.setTrigger(importServiceQueueJobTrigger);
        superopertyRescheduler.setCronExpressionProperty(settings.getImportQueueCronJobExpressionProperty());
        return superopertyRescheduler;
    }

    @Bean(
            name = ImportServiceQueueImpl.IMPORT_QUEUE)
    public List<ImportService> importServiceQueue () {
        // This immutable empty list is injected into ImportServiceQueueImpl.setServices by the
        // name IMPORT_QUEUE.
        return ImmutableList.of();
    }

}
