/*
 * Builds an ImportResultMailModel either from an import's statistics or from the time an import
 * failed, then renders and sends it through the shared private send. Both public methods create
 * ImportMessages for the configured default language. send renders in that same language with the
 * JVM's default time zone. sendImportResult turns each error type into its localized heading.
 * sendImportFailure passes no result and no errors, only the formatted failure time. Rendering and
 * sending errors of the caught kinds are written to the import log instead of reaching the caller.
 */
package de.braretix.onx.mail.business;

import static de.braretix.onx.migration.business.PersonImportService.IMPORT_LOG;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;

import de.braretix.mail.RenderedEmail;
import de.braretix.mail.freemarker.FreemarkerEmailRenderService;
import de.braretix.onx.common.business.I18nService;
import de.braretix.onx.mail.business.model.ImportResultMailModel;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.business.model.ImportStatistics.ImportErrorType;
import de.braretix.onx.migration.shared.i18n.ImportMessages;

import freemarker.template.TemplateException;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * Mails the result of a person import, or its failure, (template mail/migration/importResult) in the
 * default language, with the texts of {@link ImportMessages}. A mail that cannot be sent is logged;
 * the import stays as it went.
 */
@Service
public class ImportResultMailService {

	/**
	 * The subject is fixed English text, while the body follows the default language.
	 */
	private static final String SUBJECT = "Person import result"; //$NON-NLS-1$

	private final FreemarkerEmailRenderService _renderService;
	private final JavaMailSender _mailSender;
	private final Settings _settings;
	private final I18nService _i18nService;

	@Autowired
	public ImportResultMailService(final FreemarkerEmailRenderService renderService, final JavaMailSender mailSender,
			final Settings settings, final I18nService i18nService) {
		_renderService = renderService;
		_mailSender = mailSender;
		_settings = settings;
		_i18nService = i18nService;
	}

	/**
	 * The counts of the import and, under the heading of each error type, the persons it names.
	 */
	public void sendImportResult(final String recipient, final ImportStatistics statistics) {
		// The texts follow the configured default language, the same language send later renders
		// the template in.
		final ImportMessages messages = _i18nService.createProxy(ImportMessages.class, _settings.defaultLanguage());
		// LinkedHashMap keeps the order in which the statistics yield the error types, so the
		// headings appear in that order. If two types had the same heading text, they would share
		// one key and the later entry would replace the earlier.
		final Map<String, Collection<String>> errors = new LinkedHashMap<>();
		statistics.getErrors().asMap().forEach((type, ids) -> errors.put(heading(messages, type), ids));
		// Passes the statistics' summary and a null failure time, so the template renders the
		// result form.
		send(recipient, new ImportResultMailModel(messages, statistics.toImportResult(), errors, null));
	}

	/**
	 * The time at which an import failed as a whole.
	 */
	public void sendImportFailure(final String recipient, final DateTime failedAt) {
		final ImportMessages messages = _i18nService.createProxy(ImportMessages.class, _settings.defaultLanguage());
		// A null result and an empty error map mark the failure form. The time is printed in the
		// medium date-time style of the default language before it reaches the model.
		send(recipient, new ImportResultMailModel(messages, null, Map.of(), DateTimeFormat.mediumDateTime()
				.withLocale(Locale.forLanguageTag(_settings.defaultLanguage())).print(failedAt)));
	}

	private static String heading(final ImportMessages messages, final ImportErrorType type) {
		// A switch expression over an enum with no default must cover every constant, so a new
		// ImportErrorType will not compile until it gets a heading here.
		return switch (type) {
			case MISSING_EXTERNAL_ID -> messages.importErrorMissingExternalId();
			case MISSING_EMAIL -> messages.importErrorMissingEmail();
			case MISSING_FIRSTNAME -> messages.importErrorMissingFirstname();
			case MISSING_LASTNAME -> messages.importErrorMissingLastname();
			case INVALID_INTERNAL_ID -> messages.importErrorInvalidInternalId();
			case EXCEPTION -> messages.importErrorException();
			case DELETED_IN_JUST -> messages.importErrorDeletedInJust();
			case INVALID_TENANT_ID -> messages.importErrorInvalidTenantId();
		};
	}

	private void send(final String recipient, final ImportResultMailModel model) {
		try {
			final RenderedEmail mail = _renderService.render(model,
					Locale.forLanguageTag(_settings.defaultLanguage()), DateTimeZone.getDefault());
			// true asks for a multipart message, which setText needs to hold both a text and an
			// HTML part. The charset comes from the rendered mail, so headers and parts use the
			// same encoding.
			final MimeMessageHelper message = new MimeMessageHelper(_mailSender.createMimeMessage(), true,
					mail.getCharset().name());
			// setFrom with no argument takes the sender from the mail session's mail.from
			// property, or from the local user and host when that property is unset.
			message.getMimeMessage().setFrom();
			message.setTo(recipient);
			message.setSubject(SUBJECT);
			message.setText(mail.getTextPart(), mail.getHtmlPart());
			_mailSender.send(message.getMimeMessage());
			IMPORT_LOG.info("Sent the import result to {}", recipient);
		} catch (final IOException | TemplateException | MessagingException | MailException e) {
			// The error is logged and the method returns, so a failed mail does not interrupt the
			// import that called it.
			IMPORT_LOG.error("Could not send the import result to " + recipient, e);
		}
	}
}
