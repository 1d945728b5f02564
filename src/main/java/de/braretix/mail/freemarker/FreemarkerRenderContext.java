/*
 * The render service makes one instance per mail part and stores it in the Freemarker environment.
 * Directives read its mode, time zone and embed choice and add attachments, and the service then
 * merges the attachments of the text and HTML contexts.
 */
package de.braretix.mail.freemarker;

import com.google.common.collect.ImmutableSet;

import de.braretix.mail.EmailAttachment;

import java.util.LinkedHashSet;
import java.util.Set;

import org.joda.time.DateTimeZone;

/**
 * State of rendering one mail part, reachable from the directives through
 * {@link FreemarkerDirectiveUtils#getContext}. It collects the attachments the part embeds.
 */
public final class FreemarkerRenderContext {

    private final FreemarkerRenderMode _renderMode;
    private final DateTimeZone _timeZone;
    private final EmbedImage _embedImage;
    /**
     * A LinkedHashSet ignores an attachment equal to one already added and keeps insertion order,
     * so attachments come out in the order the template embedded them.
     */
    private final Set<EmailAttachment> _attachments = new LinkedHashSet<>();

    FreemarkerRenderContext(final FreemarkerRenderMode renderMode, final DateTimeZone timeZone,
            final EmbedImage embedImage) {
        _renderMode = renderMode;
        _timeZone = timeZone;
        _embedImage = embedImage;
    }

    public FreemarkerRenderMode getRenderMode() {
        return _renderMode;
    }

    public DateTimeZone getTimeZone() {
        return _timeZone;
    }

    EmbedImage getEmbedImage() {
        return _embedImage;
    }

    void addAttachment(final EmailAttachment attachment) {
        _attachments.add(attachment);
    }

    ImmutableSet<EmailAttachment> getAttachments() {
        // This is a copy, so attachments added afterwards do not appear in a set already returned.
        return ImmutableSet.copyOf(_attachments);
    }
}
