package de.braretix.mail.freemarker;

import com.google.common.collect.ImmutableSet;

import de.braretix.mail.EmailAttachment;
import de.braretix.mail.RenderedEmail;
import de.braretix.onx.mail.business.model.DefaultMailModel;
import de.braretix.onx.mail.business.model.MailTemplatePath;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTimeZone;

/**
 * Renders a mail from its two templates: "&lt;templatePath&gt;.txt.ftl" gives the text part and
 * "&lt;templatePath&gt;.html.ftl" the HTML part. The directives of the configuration are known to
 * every template under their names.
 */
public final class FreemarkerEmailRenderService {

    private static final String TEXT_SUFFIX = ".txt.ftl"; //$NON-NLS-1$
    private static final String HTML_SUFFIX = ".html.ftl"; //$NON-NLS-1$
    private static final Charset CHARSET = StandardCharsets.UTF_8;

    private final Configuration _freemarker;
    private final EmbedImage _embedImage;

    public FreemarkerEmailRenderService(final FreemarkerEmailRenderServiceConfiguration configuration)
            throws IOException {
        _freemarker = new Configuration(Configuration.VERSION_2_3_34);
        _freemarker.setTemplateLoader(configuration.getTemplateLoader());
        _freemarker.setTemplateUpdateDelayMilliseconds(configuration.getTemplateUpdateDelaySeconds() * 1000L);
        _freemarker.setDefaultEncoding(CHARSET.name());
        _freemarker.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        _freemarker.setLogTemplateExceptions(false);
        for (Map.Entry<String, ? extends TemplateDirectiveModel> directive : configuration
                .getDirectives().entrySet()) {
            _freemarker.setSharedVariable(directive.getKey(), directive.getValue());
        }
        _embedImage = configuration.getEmbedImage();
    }

    /**
     * @param templatePath path of the templates without suffix, e.g. "account/welcome"
     * @param model the data model, a map or a bean
     * @param locale language of the texts and dates
     * @param timeZone zone in which dates are shown
     */
    public RenderedEmail render(final String templatePath, final Object model, final Locale locale,
            final DateTimeZone timeZone) throws IOException, TemplateException {
        FreemarkerRenderContext textContext = new FreemarkerRenderContext(FreemarkerRenderMode.TEXT, timeZone,
                _embedImage);
        String text = render(templatePath + TEXT_SUFFIX, model, locale, textContext);
        FreemarkerRenderContext htmlContext = new FreemarkerRenderContext(FreemarkerRenderMode.HTML, timeZone,
                _embedImage);
        String html = render(templatePath + HTML_SUFFIX, model, locale, htmlContext);
        return new RenderedEmail(text, html, ImmutableSet.<EmailAttachment> builder()
                .addAll(textContext.getAttachments()).addAll(htmlContext.getAttachments()).build(), CHARSET,
                templatePath);
    }

    /**
     * Renders the templates the model's {@link MailTemplatePath} names, its '.' read as '/'.
     */
    public RenderedEmail render(final DefaultMailModel model, final Locale locale, final DateTimeZone timeZone)
            throws IOException, TemplateException {
        return render(model.getClass().getAnnotation(MailTemplatePath.class).value().replace('.', '/'), model, locale,
                timeZone);
    }

    private String render(final String templateName, final Object model, final Locale locale,
            final FreemarkerRenderContext context) throws IOException, TemplateException {
        Template template = _freemarker.getTemplate(templateName, locale);
        StringWriter out = new StringWriter();
        Environment env = template.createProcessingEnvironment(model, out);
        env.setCustomAttribute(FreemarkerDirectiveUtils.CONTEXT_ATTRIBUTE, context);
        env.setLocale(locale);
        env.process();
        return out.toString();
    }
}
