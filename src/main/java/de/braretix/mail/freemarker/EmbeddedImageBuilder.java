/*
 * create takes the render context from the Freemarker environment, so it fails outside
 * FreemarkerEmailRenderService. setAttachmentData must then be called before buildAndReturnNewUrl,
 * which wraps the data, file name and content type into an attachment, registers it with the
 * current mail part's context and returns the URL to write into the template.
 */
package de.braretix.mail.freemarker;

import com.google.common.io.ByteSource;

import de.braretix.mail.EmbeddedEmailAttachment;

import freemarker.core.Environment;

import java.net.URLConnection;
import java.util.Objects;

import org.jspecify.annotations.Nullable;

/**
 * Turns the data of an image into an inline attachment of the mail being rendered and gives the
 * URL under which the mail refers to it.
 */
public final class EmbeddedImageBuilder {

    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream"; //$NON-NLS-1$

    private final FreemarkerRenderContext _context;
    private final String _fileName;
    private @Nullable ByteSource _attachmentData;

    private EmbeddedImageBuilder(final FreemarkerRenderContext context, final String fileName) {
        _context = context;
        _fileName = fileName;
    }

    public static EmbeddedImageBuilder create(final Environment env, final String fileName) {
        return new EmbeddedImageBuilder(FreemarkerDirectiveUtils.getContext(env), fileName);
    }

    public EmbeddedImageBuilder setAttachmentData(final ByteSource attachmentData) {
        _attachmentData = attachmentData;
        return this;
    }

    public String buildAndReturnNewUrl() {
        // The type comes from the file name's extension only, e.g. "logo.png" gives "image/png".
        // An unknown extension yields null and falls back to the octet-stream default.
        String contentType = URLConnection.guessContentTypeFromName(_fileName);
        EmbeddedEmailAttachment attachment = new EmbeddedEmailAttachment(
                Objects.requireNonNull(_attachmentData, "attachment data not set"), _fileName, //$NON-NLS-1$
                (contentType != null) ? contentType : DEFAULT_CONTENT_TYPE);
        // The switch expression has no default, so a new EmbedImage constant stops this from
        // compiling until it is handled here.
        return switch (_context.getEmbedImage()) {
            case CONTENT_ID -> {
                _context.addAttachment(attachment);
                yield "cid:" + attachment.getContentId(); //$NON-NLS-1$
            }
        };
    }
}
