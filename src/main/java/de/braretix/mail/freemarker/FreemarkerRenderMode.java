/*
 * Two render modes that dispatch to a visitor: TEXT calls visitText and HTML calls visitHtml, so
 * directives choose their output without a switch. accept is generic in two exception types so
 * visitors may throw checked exceptions. The public FreemarkerRenderTypeVisitor fixes these to
 * TemplateException and IOException.
 */
package de.braretix.mail.freemarker;

import freemarker.template.TemplateException;

import java.io.IOException;

public enum FreemarkerRenderMode {

    TEXT {
        @Override
        public <T, E1 extends Exception, E2 extends Exception> T
                accept(final BaseFreemarkerRenderTypeVisitor<T, E1, E2> visitor) throws E1, E2 {
            return visitor.visitText();
        }
    },
    HTML {
        @Override
        public <T, E1 extends Exception, E2 extends Exception> T
                accept(final BaseFreemarkerRenderTypeVisitor<T, E1, E2> visitor) throws E1, E2 {
            return visitor.visitHtml();
        }
    };

    public abstract <T, E1 extends Exception, E2 extends Exception> T accept(
            BaseFreemarkerRenderTypeVisitor<T, E1, E2> visitor) throws E1, E2;

    /**
     * Private, so outside code implements only FreemarkerRenderTypeVisitor.
     */
    private interface BaseFreemarkerRenderTypeVisitor<T, E1 extends Exception, E2 extends Exception> {

        T visitText() throws E1, E2;

        T visitHtml() throws E1, E2;

    }

    public interface FreemarkerRenderTypeVisitor<T> extends
            BaseFreemarkerRenderTypeVisitor<T, TemplateException, IOException> {
    }

}
