/*
 * Renders the test/notice template through the render service built from the mail render
 * configuration, with a German locale and the Berlin time zone. It checks the text part, the HTML
 * part, the single inline image attachment and the recorded template path.
 */
package de.braretix.mail.freemarker;

import static org.assertj.core.api.Assertions.assertThat;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.io.Resources;

import de.braretix.mail.EmailAttachment;
import de.braretix.mail.RenderedEmail;
import de.braretix.onx.mail.business.MailRenderConfiguration;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(MailRenderConfiguration.class)
class FreemarkerEmailRenderServiceTest {

    @Autowired
    private FreemarkerEmailRenderService _renderService;

    @Test
    void rendersTextAndHtmlPartWithDirectives() throws Exception {
        // The name holds &, <, > and a CRLF, and the link has a query joined by &. The time is
        // 23:30 in UTC, which becomes 00:30 of the next day in Berlin, as the expected text shows.
        RenderedEmail mail = _renderService.render("test/notice",
                ImmutableMap.of("name", "Tom & <Jerry>\r\nInc", "link", "https://example.com/?a=1&b=2",
                        "since", new DateTime(2024, 3, 1, 23, 30, DateTimeZone.UTC)),
                Locale.GERMANY, DateTimeZone.forID("Europe/Berlin"));

        // text: no escaping, dates in the zone given, link as text or " <href>"
        assertThat(mail.getTextPart()).isEqualTo("Hello Tom & <Jerry>\nInc,\n"
                + "since 2. März 2024, 00:30\n"
                + "visit our site: <https://example.com/?a=1&b=2>\n");
        // html: escaped, br, short date by default, anchor, image of the included part as cid
        EmailAttachment image = Iterables.getOnlyElement(mail.getAttachments());
        // The CRLF turns into a br element and the date takes the short German form; the image
        // source is the attachment's content id, so the two must match.
        assertThat(mail.getHtmlPart()).isEqualTo("<p>Hello Tom &amp; &lt;Jerry&gt;<br/>Inc, since 02.03.24</p>\n"
                + "<p><a href=\"https://example.com/?a=1&amp;b=2\" target=\"_blank\">our site</a></p>\n"
                + "<img src=\"cid:" + image.getContentId() + "\">\n");
        // The inline part is typed as PNG, and its bytes must equal the logo resource on the
        // classpath.
        assertThat(image.getContentType()).isEqualTo("image/png");
        assertThat(image.getAttachmentData().read())
                .isEqualTo(Resources.toByteArray(Resources.getResource("mail/test/parts/logo.png")));
        assertThat(mail.getTemplatePath()).isEqualTo("test/notice");
    }
}
