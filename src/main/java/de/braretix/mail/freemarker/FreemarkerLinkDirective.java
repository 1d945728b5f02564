/*
 * Template directive that writes a link from optional text and href parameters, shaped by the
 * render mode. When both are blank it writes nothing. Text mode writes the text alone, or the href
 * in angle brackets when there is no text. HTML mode builds an anchor that opens in a new window
 * and falls back to plain escaped text when href is blank.
 */
package de.braretix.mail.freemarker;

import freemarker.core.Environment;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.Nullable;

/**
 * Directive for creating links. Usage: &lt;@a href="https://www.example/" /&gt; or
 * &lt;@a href="https://www.example/" text="My-Link" /&gt; or &lt;@a
 * text="My-Link" /&gt;.
 */
public final class FreemarkerLinkDirective extends SimpleFreemarkerDirective {

    public static final FreemarkerLinkDirective INSTANCE = new FreemarkerLinkDirective();
    public static final String NAME = "a"; //$NON-NLS-1$

    @Override
    protected String loadString(final Map<String, ?> params, final Environment env) throws TemplateException,
            IOException {
        final String text = FreemarkerDirectiveUtils.getNullableStringParameter("text", params, env); //$NON-NLS-1$
        final String href = FreemarkerDirectiveUtils.getNullableStringParameter("href", params, env); //$NON-NLS-1$

        // Blank means null, empty or whitespace only.
        final boolean noText = StringUtils.isBlank(text);
        if (StringUtils.isBlank(href) && noText) {
            return ""; //$NON-NLS-1$
        }

        FreemarkerRenderMode renderMode = FreemarkerDirectiveUtils.getRenderMode(env);

        return renderMode.accept(new FreemarkerRenderMode.FreemarkerRenderTypeVisitor<String>() {
            @SuppressWarnings("synthetic-access")
            @Override
            public String visitText() {
                // Text mode does not escape and drops href whenever text is present; e.g. text
                // "Home" with any href gives "Home", while href "x" alone gives " <x>" with a
                // leading space.
                return noText ? " <" + href + ">" : text; //$NON-NLS-1$ //$NON-NLS-2$
            }

            @SuppressWarnings("synthetic-access")
            @Override
            public String visitHtml() {
                return htmlLink(text, href);
            }
        });
    }

    private static String htmlLink(final @Nullable String text, final @Nullable String href) {
        // The link text falls back to the escaped href, so <@a href="x"/> shows x as its own
        // label.
        String finalText = StringUtils.isBlank(text) ? FreemarkerDirectiveUtils.escapeHtml(href)
                : FreemarkerDirectiveUtils.escapeHtml(text);
        if (StringUtils.isBlank(href)) {
            // Text is non-blank here, because the case where both are blank returned earlier.
            return StringUtils.defaultString(finalText);
        }
        else {
            return "<a href=\"" + FreemarkerDirectiveUtils.escapeHtml(href) + "\" target=\"_blank\">" + finalText + "</a>"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

}
