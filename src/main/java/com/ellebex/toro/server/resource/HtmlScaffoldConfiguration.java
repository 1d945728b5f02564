package com.ellebex.toro.server.resource;

import com.ellebex.toro.common.shared.model.NotLoggedInException;

import de.braretix.context.api.business.JustContextService;
import de.braretix.onx.common.business.ServerUrlUtil;
import de.braretix.web.design.WebResourceHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * What the start page ({@link HtmlScaffoldServlet}) stands on.
 */
@Configuration
public class HtmlScaffoldConfiguration {

    /**
     * The start page answers at /html, before the static resources.
     */
    @Bean
    public SimpleUrlHandlerMapping htmlScaffoldMapping() {
        final SimpleUrlHandlerMapping mapping = new SimpleUrlHandlerMapping(Map.of("/html", "htmlScaffoldServlet"));
        mapping.setOrder(Ordered.HIGHEST_PRECEDENCE);
        return mapping;
    }

    /**
     * Keeps the language the start page sets for its user in the session.
     */
    @Bean(DispatcherServlet.LOCALE_RESOLVER_BEAN_NAME)
    public LocaleResolver localeResolver() {
        return new SessionLocaleResolver();
    }

    /**
     * A request of a user who is not logged in is sent where a logout sends the user.
     */
    @Bean
    public HandlerExceptionResolver notLoggedInExceptionResolver(final ServerUrlUtil serverUrlUtil) {
        return (req, resp, handler, ex) -> {
            if (!(ex instanceof NotLoggedInException)) {
                return null;
            }
            try {
                resp.sendRedirect(serverUrlUtil.getSystemDomainPrefix());
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
            return new ModelAndView();
        };
    }

    @Bean
    public JustContextService justContextService() {
        return new JustContextService();
    }

    @Bean
    public WebResourceHandler webResourceHandler() {
        return new WebResourceHandler();
    }
}
