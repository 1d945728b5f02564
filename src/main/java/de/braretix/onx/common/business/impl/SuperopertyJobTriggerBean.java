package de.braretix.onx.common.business.impl;

import com.ellebex.superoperty.Property;
import com.google.common.base.Strings;

import java.text.ParseException;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Makes the CronTrigger, named like the bean, of a job whose cron expression is a property. The
 * trigger carries its JobDetail in its JobDataMap under "jobDetail", as Spring's trigger factory
 * beans do. A {@link SuperopertyRescheduler} puts it on the scheduler and follows the property. An
 * empty value means the job never runs: the trigger then has no expression. Nor has it one for an
 * expression Quartz rejects: the rescheduler logs that and keeps the trigger off.
 */
public class SuperopertyJobTriggerBean implements FactoryBean<CronTrigger>, BeanNameAware, InitializingBean {

    static final String JOB_DETAIL_KEY = "jobDetail";

    private String _beanName;
    private JobDetail _jobDetail;
    private Property _cronExpressionProperty;
    private int _misfireInstruction = CronTrigger.MISFIRE_INSTRUCTION_SMART_POLICY;
    private CronTriggerImpl _trigger;

    @Override
    public void setBeanName(final String beanName) {
        _beanName = beanName;
    }

    public void setJobDetail(final JobDetail jobDetail) {
        _jobDetail = jobDetail;
    }

    public void setCronExpressionProperty(final Property cronExpressionProperty) {
        _cronExpressionProperty = cronExpressionProperty;
    }

    public void setMisfireInstruction(final int misfireInstruction) {
        _misfireInstruction = misfireInstruction;
    }

    @Override
    public void afterPropertiesSet() {
        final CronTriggerImpl trigger = new CronTriggerImpl();
        trigger.setName(_beanName);
        trigger.setJobKey(_jobDetail.getKey());
        trigger.getJobDataMap().put(JOB_DETAIL_KEY, _jobDetail);
        trigger.setMisfireInstruction(_misfireInstruction);
        final String cronExpression = cronExpression(_cronExpressionProperty);
        if (!cronExpression.isEmpty()) {
            try {
                trigger.setCronExpression(cronExpression);
            } catch (final ParseException e) {
                // logged by the rescheduler
            }
        }
        _trigger = trigger;
    }

    @Override
    public CronTrigger getObject() {
        return _trigger;
    }

    @Override
    public Class<?> getObjectType() {
        return CronTrigger.class;
    }

    /**
     * @return the property's value without surrounding blanks, "" for none
     */
    static String cronExpression(final Property cronExpressionProperty) {
        return Strings.nullToEmpty(cronExpressionProperty.getStringValue()).trim();
    }
}
