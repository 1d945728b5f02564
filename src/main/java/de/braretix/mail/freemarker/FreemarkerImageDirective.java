/*
 * Template directive that embeds an image file found next to the current template. It resolves the
 * file parameter against the template's directory and loads the file unparsed through the template
 * loader. It then wraps the file's bytes as attachment data in an EmbeddedImageBuilder and returns
 * the URL the builder produces for the template output.
 */
package de.braretix.mail.freemarker;

import com.google.common.base.Charsets;
import com.google.common.io.ByteSource;

import freemarker.cache.TemplateCache;
import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public final class FreemarkerImageDirective extends SimpleFreemarkerDirective {

    public static final FreemarkerImageDirective INSTANCE = new FreemarkerImageDirective();
    public static final String NAME = "image"; //$NON-NLS-1$

    /**
     * ISO-8859-1 maps every byte value to one character and back, so decoding and then re-encoding
     * keeps the bytes.
     */
    private static final Charset ENCODING_8BIT = Charsets.ISO_8859_1;

    @Override
    protected @Nullable String loadString(final Map<String, ?> params, final Environment env)
            throws TemplateException,
            IOException {

        // find the additional parameters
        final String fileName = FreemarkerDirectiveUtils.getStringParameter("file", params, env); //$NON-NLS-1$

        String currentTemplateName = env.getCurrentTemplate().getName();
        int lastSlash = currentTemplateName.lastIndexOf('/');
        // The directory of the current template, including its slash; e.g. "mails/welcome.ftl"
        // gives "mails/", and a name without a slash gives "".
        String currentTemplatePath = (lastSlash == -1) ? "" : currentTemplateName
                .substring(0, lastSlash + 1);
        String templateNameString = TemplateCache.getFullTemplatePath(env, currentTemplatePath,
                fileName);
        // the image is loaded unparsed as an 8 bit template so its bytes survive unchanged
        final Template template = env.getTemplateForInclusion(templateNameString,
                ENCODING_8BIT.name(), false);

        EmbeddedImageBuilder builder = EmbeddedImageBuilder.create(env, fileName);
        // Re-encoding with the same 8 bit charset turns the loaded text back into the file's
        // bytes.
        builder.setAttachmentData(ByteSource.wrap(template.toString().getBytes(ENCODING_8BIT)));
        return builder.buildAndReturnNewUrl();

    }
}
