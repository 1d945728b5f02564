/*
 * Base for directives that compute one string from their parameters. execute calls loadString. A
 * non-null result is bound to the first loop variable when the call declares one, and is otherwise
 * written to the output. Any nested body is rendered afterwards, and a null result writes nothing.
 */
package de.braretix.mail.freemarker;

import freemarker.core.Environment;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public abstract class SimpleFreemarkerDirective implements TemplateDirectiveModel {

    @Override
    public void execute(final Environment env,
            @SuppressWarnings("hiding") final Map params,
            final TemplateModel[] loopVars, final TemplateDirectiveBody body) throws TemplateException,
            IOException {
        String convertedString = loadString(params, env);
        if (convertedString != null) {
            // E.g. <@date value=d; s> binds the text to s instead of printing it.
            if ((loopVars != null) && (loopVars.length > 0)) {
                loopVars[0] = new SimpleScalar(convertedString);
            }
            else {
                env.getOut().append(convertedString);
            }
        }
        // Body output comes after the directive's own output.
        if (body != null) {
            body.render(env.getOut());
        }
    }

    protected abstract @Nullable String loadString(
            final Map<String, ?> params, final Environment env) throws TemplateException,
            IOException;

}
