package de.braretix.onx.common.business.impl;

import com.ellebex.superoperty.Property;
import com.google.common.collect.ImmutableSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Keeps the trigger of a {@link SuperopertyJobTriggerBean} on the scheduler in step with its cron
 * property: schedules it with its job at start and again whenever the property changes. An empty
 * value takes the trigger off the scheduler, so the job never runs; an expression Quartz rejects is
 * logged and leaves the schedule as it was.
 */
public class SuperopertyRescheduler implements InitializingBean, PropertyChangeListener {
    private static final Logger LOG = LoggerFactory.getLogger(SuperopertyRescheduler.class);

    private Scheduler _scheduler;
    private CronTrigger _trigger;
    private Property _cronExpressionProperty;
    private JobDetail _jobDetail;

    public void setScheduler(final Scheduler scheduler) {
        _scheduler = scheduler;
    }

    public void setTrigger(final CronTrigger trigger) {
        _trigger = trigger;
    }

    public void setCronExpressionProperty(final Property cronExpressionProperty) {
        _cronExpressionProperty = cronExpressionProperty;
    }

    @Override
    public void afterPropertiesSet() {
        _jobDetail = (JobDetail) _trigger.getJobDataMap().remove(SuperopertyJobTriggerBean.JOB_DETAIL_KEY);
        _cronExpressionProperty.addPropertyChangeListener(this);
        reschedule();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        reschedule();
    }

    private synchronized void reschedule() {
        final String cronExpression = SuperopertyJobTriggerBean.cronExpression(_cronExpressionProperty);
        try {
            if (cronExpression.isEmpty()) {
                _scheduler.unscheduleJob(_trigger.getKey());
                LOG.info("{} not scheduled: no cron expression", _trigger.getKey());
                return;
            }
            final CronTriggerImpl trigger = (CronTriggerImpl) ((CronTriggerImpl) _trigger).clone();
            trigger.setCronExpression(cronExpression);
            _scheduler.scheduleJob(_jobDetail, ImmutableSet.of(trigger), true);
            LOG.info("{} scheduled at '{}'", _trigger.getKey(), cronExpression);
        } catch (final ParseException | SchedulerException e) {
            LOG.error("{} not rescheduled at '{}'", _trigger.getKey(), cronExpression, e);
        }
    }
}
