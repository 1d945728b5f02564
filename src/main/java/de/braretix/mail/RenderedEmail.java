/*
 * Immutable result of rendering one email: the text and HTML bodies, the attachment set, the
 * charset and the template path. All fields are final and set once in the constructor, and the
 * attachment set cannot be changed. Because attachment equality uses content ids, the set holds
 * one entry per content id.
 */
package de.braretix.mail;

import com.google.common.collect.ImmutableSet;

import java.nio.charset.Charset;

public final class RenderedEmail {

    private final String _textPart;

    private final String _htmlPart;

    private final ImmutableSet<EmailAttachment> _attachments;

    private final Charset _charset;

    private final String _templatePath;

    public RenderedEmail(final String textPart, final String htmlPart, final ImmutableSet<EmailAttachment> attachments,
            final Charset charset, final String templatePath) {
        _textPart = textPart;
        _htmlPart = htmlPart;
        _attachments = attachments;
        _charset = charset;
        _templatePath = templatePath;
    }

    public String getTextPart() {
        return _textPart;
    }

    public String getHtmlPart() {
        return _htmlPart;
    }

    public ImmutableSet<EmailAttachment> getAttachments() {
        return _attachments;
    }

    public Charset getCharset() {
        return _charset;
    }

    public String getTemplatePath() {
        return _templatePath;
    }

}
