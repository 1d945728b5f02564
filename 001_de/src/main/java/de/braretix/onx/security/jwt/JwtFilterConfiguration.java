package de.braretix.onx.security.jwt;

import de.braretix.jwtfilter.JwtAuthenticationFilter;
import de.braretix.jwtfilter.verifier.JwtVerifier;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JwtFilterConfiguration {

    /**
     * Requests with a login JWT as bearer token run as its user.
     */
    @Bean
    public FilterRegistrationBean<JwtAuthenticationFilter> jwtAuthenticationFilter(
            @Qualifier("encryptedJwtVerifier") final JwtVerifier verifier) {
        return new FilterRegistrationBean<>(new JwtAuthenticationFilter(verifier));
    }
}
