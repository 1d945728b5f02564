/*
 * Template directive that writes its value parameter escaped for the current render mode. Carriage
 * returns are removed first. Text mode uses escapeText, and HTML mode uses escapeHtml and, when br
 * is true, turns each newline into <br/>.
 */
package de.braretix.mail.freemarker;

import freemarker.core.Environment;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Directive for escaping text: Usage: &lt;@escape value="some text" /&gt; or &lt;@escape
 * value="some text" br="true"/&gt;
 */
public final class FreemarkerEscapeDirective extends SimpleFreemarkerDirective {

    public static final FreemarkerEscapeDirective INSTANCE = new FreemarkerEscapeDirective();
    public static final String NAME = "escape"; //$NON-NLS-1$

    @Override
    protected String loadString(final Map<String, ?> params, final Environment env) throws TemplateException,
            IOException {
        // An absent br parameter gives null, which counts as false.
        final boolean linebreak = Boolean.TRUE.equals(FreemarkerDirectiveUtils.getNullableBooleanParameter(
                "br", params)); //$NON-NLS-1$
        // Removing '\r' turns Windows line ends into single newlines, so "a\r\nb" yields "a<br/>b"
        // in HTML mode, with no stray carriage return.
        final String value = StringUtils.remove(
                FreemarkerDirectiveUtils.getStringParameter("value", params, env), '\r'); //$NON-NLS-1$
        FreemarkerRenderMode renderMode = FreemarkerDirectiveUtils.getRenderMode(env);
        // The visitor picks the branch for the mode; both anonymous methods read the final locals
        // captured above.
        return renderMode.accept(new FreemarkerRenderMode.FreemarkerRenderTypeVisitor<String>() {
            @SuppressWarnings("synthetic-access")
            @Override
            public String visitText() {
                return FreemarkerDirectiveUtils.escapeText(env, value);
            }

            @SuppressWarnings("synthetic-access")
            @Override
            public String visitHtml() {
                final String escaped = FreemarkerDirectiveUtils.escapeHtml(value);
                return linebreak ? StringUtils.replace(escaped, "\n", "<br/>") : escaped; //$NON-NLS-1$
            }
        });
    }
}
