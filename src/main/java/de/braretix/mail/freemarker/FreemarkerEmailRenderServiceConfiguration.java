/*
 * Settings an email renderer needs: the template source, the directives to register, the template
 * update delay in seconds, and the image embedder.
 */
package de.braretix.mail.freemarker;

import freemarker.cache.TemplateLoader;
import freemarker.template.TemplateDirectiveModel;

import java.io.IOException;
import java.util.Map;

public interface FreemarkerEmailRenderServiceConfiguration {

    TemplateLoader getTemplateLoader() throws IOException;

    Map<String, ? extends TemplateDirectiveModel> getDirectives();

    int getTemplateUpdateDelaySeconds();

    EmbedImage getEmbedImage();

}
