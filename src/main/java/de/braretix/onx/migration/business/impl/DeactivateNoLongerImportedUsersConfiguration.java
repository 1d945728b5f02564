/*
 * Spring configuration that wires a Quartz job calling deactivateNoLongerImportedUsers on
 * PersonImportDeactivationService on a cron schedule. It defines three beans: the job detail, a
 * cron trigger whose expression comes from a settings property, and a rescheduler that is given
 * the scheduler, that trigger and the same property. The bean-name constants are reused in
 * @Qualifier annotations to link each bean to the one it depends on.
 */
package de.braretix.onx.migration.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.onx.common.business.impl.SuperopertyJobTriggerBean;
import de.braretix.onx.common.business.impl.SuperopertyRescheduler;
import de.braretix.onx.migration.business.PersonImportDeactivationService;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;

@Configuration
public class DeactivateNoLongerImportedUsersConfiguration {

	private static final String DEACTIVATE_NO_LONGER_IMPORTED_USERS_JOB_DETAIL = "deactivateNoLongerImportedUsersJobDetail";
	private static final String DEACTIVATE_NO_LONGER_IMPORTED_USERS_JOB_TRIGGER = "deactivateNoLongerImportedUsersJobTrigger";
	private static final String DEACTIVATE_NO_LONGER_IMPORTED_USERS_RESCHEDULER = "deactivateNoLongerImportedUsersRescheduler";

	@Bean(name=DEACTIVATE_NO_LONGER_IMPORTED_USERS_JOB_DETAIL)
	public FactoryBean<JobDetail> jobDetail(final PersonImportDeactivationService personImportDeactivationService) {
		final MethodInvokingJobDetailFactoryBean result = new MethodInvokingJobDetailFactoryBean();
		result.setTargetObject(personImportDeactivationService);
		// The target method is resolved by name at run time, so renaming it breaks the job without
		// a compile error.
		result.setTargetMethod("deactivateNoLongerImportedUsers");
		// Prevents a new run from starting while the previous run of this job is still executing.
		result.setConcurrent(false);

		return result;
	}

	@Bean(name=DEACTIVATE_NO_LONGER_IMPORTED_USERS_JOB_TRIGGER)
	public SuperopertyJobTriggerBean jobTrigger(final Settings settings, @Qualifier(DEACTIVATE_NO_LONGER_IMPORTED_USERS_JOB_DETAIL) final JobDetail jobDetail) {
		final SuperopertyJobTriggerBean cronTriggerFactoryBean = new SuperopertyJobTriggerBean();
		cronTriggerFactoryBean.setJobDetail(jobDetail);
		// The same property is handed to the rescheduler, keeping both beans tied to one cron
		// setting.
		cronTriggerFactoryBean.setCronExpressionProperty(settings.getDeactivateNotImportedUsersCronJobExpressionProperty());
		// Missed fire times are skipped rather than run late.
		cronTriggerFactoryBean.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);

		return cronTriggerFactoryBean;
	}

	@Bean(name=DEACTIVATE_NO_LONGER_IMPORTED_USERS_RESCHEDULER)
	public SuperopertyRescheduler superopertyRescheduler(@Qualifier("defaultScheduler") final Scheduler scheduler, @Qualifier(DEACTIVATE_NO_LONGER_IMPORTED_USERS_JOB_TRIGGER) final CronTrigger jobTrigger, final Settings settings) {
		final SuperopertyRescheduler superopertyRescheduler = new SuperopertyRescheduler();
		superopertyRescheduler.setScheduler(scheduler);
		superopertyRescheduler.setTrigger(jobTrigger);
		superopertyRescheduler.setCronExpressionProperty(settings.getDeactivateNotImportedUsersCronJobExpressionProperty());

		return superopertyRescheduler;
	}
}
