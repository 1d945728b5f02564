/*
 * Spring configuration with two clock beans: a deprecated "clock" built from a Joda DateTime
 * constructor reference, and "javaTimeClock" using the system default zone.
 */
package de.braretix.onx.clock;

import de.braretix.common.clock.Clock;

import org.joda.time.DateTime;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ClockConfiguration {

    @Bean(name = "clock")
    @Deprecated
    public Clock getToolboxClock() {
        return DateTime::new;
    }

    @Bean(name = "javaTimeClock")
    public java.time.Clock getClock() {
        return java.time.Clock.systemDefaultZone();
    }
}
