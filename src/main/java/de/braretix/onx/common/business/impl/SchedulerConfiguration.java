package de.braretix.onx.common.business.impl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

@Configuration
public class SchedulerConfiguration {

    /**
     * The in-memory Quartz scheduler of the program's jobs. Their SuperopertyRescheduler beans put
     * their triggers on it.
     */
    @Bean(name = "defaultScheduler")
    public SchedulerFactoryBean defaultScheduler() {
        return new SchedulerFactoryBean();
    }
}
