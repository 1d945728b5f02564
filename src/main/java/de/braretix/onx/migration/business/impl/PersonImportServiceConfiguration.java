package de.braretix.onx.migration.business.impl;

import de.braretix.onx.person.business.PersonExternalIdPublisher;
import de.braretix.onx.security.service.MobileLogoutService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Collaborators of {@link PersonImportServiceImpl} that no other part of the program makes; a
 * site's context may replace them.
 */
@Configuration
public class PersonImportServiceConfiguration {

    /** hashes the imported passwords: "{bcrypt}" and the hash */
    @Bean
    public PasswordEncoder passwordEncoder() {
        return PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }

    @Bean
    public PersonExternalIdPublisher personExternalIdPublisher() {
        return new PersonExternalIdPublisher() {
        };
    }

    @Bean
    public MobileLogoutService mobileLogoutService() {
        return new MobileLogoutService() {
        };
    }
}
