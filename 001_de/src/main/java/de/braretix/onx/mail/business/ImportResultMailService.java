package de.braretix.onx.mail.business;

import static de.braretix.onx.migration.business.PersonImportService.IMPORT_LOG;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.mail.RenderedEmail;
import de.braretix.mail.freemarker.FreemarkerEmailRenderService;
import de.braretix.onx.mail.business.model.ImportResultMailModel;
import de.braretix.onx.migration.business.model.ImportStatistics;

import freemarker.template.TemplateException;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * Mails the result of a person import (template mail/migration/importResult) in the default
 * language. A mail that cannot be sent is logged; the import stays as it went.
 */
@Service
public class ImportResultMailService {

	private static final String SUBJECT = "Person import result"; //$NON-NLS-1$

	private final FreemarkerEmailRenderService _renderService;
	private final JavaMailSender _mailSender;
	private final Settings _settings;

	@Autowired
	public ImportResultMailService(final FreemarkerEmailRenderService renderService, final JavaMailSender mailSender,
			final Settings settings) {
		_renderService = renderService;
		_mailSender = mailSender;
		_settings = settings;
	}

	public void sendImportResult(final String recipient, final ImportStatistics statistics) {
		try {
			final RenderedEmail mail = _renderService.render(
					new ImportResultMailModel(statistics.toImportResult(), statistics.getErrors().asMap()),
					Locale.forLanguageTag(_settings.defaultLanguage()), DateTimeZone.getDefault());
			final MimeMessageHelper message = new MimeMessageHelper(_mailSender.createMimeMessage(), true,
					mail.getCharset().name());
			message.getMimeMessage().setFrom();
			message.setTo(recipient);
			message.setSubject(SUBJECT);
			message.setText(mail.getTextPart(), mail.getHtmlPart());
			_mailSender.send(message.getMimeMessage());
			IMPORT_LOG.info("Sent the import result to {}", recipient);
		} catch (final IOException | TemplateException | MessagingException | MailException e) {
			IMPORT_LOG.error("Could not send the import result to " + recipient, e);
		}
	}
}
