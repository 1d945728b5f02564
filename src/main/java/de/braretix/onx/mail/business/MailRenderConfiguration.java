/*
 * Defines the program's one FreemarkerEmailRenderService bean by handing it an anonymous
 * configuration. Templates are loaded from the classpath folder /mail. Four named directives are
 * registered for the templates to use. Changed templates are picked up after a delay, and images
 * are embedded by content id.
 */
package de.braretix.onx.mail.business;

import com.google.common.collect.ImmutableMap;

import de.braretix.mail.freemarker.EmbedImage;
import de.braretix.mail.freemarker.FreemarkerDateFormatDirective;
import de.braretix.mail.freemarker.FreemarkerEmailRenderService;
import de.braretix.mail.freemarker.FreemarkerEmailRenderServiceConfiguration;
import de.braretix.mail.freemarker.FreemarkerEscapeDirective;
import de.braretix.mail.freemarker.FreemarkerImageDirective;
import de.braretix.mail.freemarker.FreemarkerLinkDirective;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.TemplateDirectiveModel;

import java.io.IOException;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The mail renderer of the program. Mail templates and their images lie on the classpath under
 * "mail/", where a site may add its own.
 */
@Configuration
public class MailRenderConfiguration {

	private static final String TEMPLATE_FOLDER = "/mail"; //$NON-NLS-1$
	private static final int TEMPLATE_UPDATE_DELAY_SECONDS = 60;

	@Bean
	public FreemarkerEmailRenderService emailRenderService() throws IOException {
		return new FreemarkerEmailRenderService(new FreemarkerEmailRenderServiceConfiguration() {
			@Override
			public TemplateLoader getTemplateLoader() {
				// The leading slash makes the folder path absolute on the classpath, so it does
				// not depend on this class's package.
				return new ClassTemplateLoader(MailRenderConfiguration.class, TEMPLATE_FOLDER);
			}

			@Override
			public Map<String, ? extends TemplateDirectiveModel> getDirectives() {
				// Each directive is registered under its own NAME constant, which is the name
				// templates call it by.
				return ImmutableMap.of(FreemarkerDateFormatDirective.NAME, FreemarkerDateFormatDirective.INSTANCE,
						FreemarkerEscapeDirective.NAME, FreemarkerEscapeDirective.INSTANCE,
						FreemarkerImageDirective.NAME, FreemarkerImageDirective.INSTANCE,
						FreemarkerLinkDirective.NAME, FreemarkerLinkDirective.INSTANCE);
			}

			@Override
			public int getTemplateUpdateDelaySeconds() {
				// Freemarker checks a cached template for changes at most once every 60 seconds,
				// so an edited template appears in mails within about a minute.
				return TEMPLATE_UPDATE_DELAY_SECONDS;
			}

			@Override
			public EmbedImage getEmbedImage() {
				// Images are attached and referenced by content id, which relies on the multipart
				// message that ImportResultMailService builds.
				return EmbedImage.CONTENT_ID;
			}
		});
	}
}
