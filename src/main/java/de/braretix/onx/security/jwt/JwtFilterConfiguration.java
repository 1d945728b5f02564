package de.braretix.onx.security.jwt;

import de.braretix.jwtfilter.JwtAuthenticationFilter;
import de.braretix.jwtfilter.verifier.JwtVerifier;
import de.braretix.onx.security.model.JustConnectUserAuthenticationToken;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JwtFilterConfiguration {

    /**
     * Requests with a login JWT as bearer token run as its user, with the tenant of its claims.
     */
    @Bean
    public FilterRegistrationBean<JwtAuthenticationFilter> jwtAuthenticationFilter(
            @Qualifier("encryptedJwtVerifier") final JwtVerifier verifier) {
        return new FilterRegistrationBean<>(new JwtAuthenticationFilter(verifier, JustConnectUserAuthenticationToken::new));
    }
}
