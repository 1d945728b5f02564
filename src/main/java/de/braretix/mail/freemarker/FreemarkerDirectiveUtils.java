package de.braretix.mail.freemarker;

import freemarker.core.Environment;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;
import freemarker.template.utility.DeepUnwrap;
import freemarker.template.utility.StringUtil;

import java.io.IOException;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * Parameter access, render context and escaping for the mail directives.
 */
public final class FreemarkerDirectiveUtils {

    /**
     * Key of the {@link FreemarkerRenderContext} among the custom attributes of the environment.
     */
    static final String CONTEXT_ATTRIBUTE = FreemarkerRenderContext.class.getName();

    private FreemarkerDirectiveUtils() {
    }

    public static FreemarkerRenderContext getContext(final Environment env) {
        FreemarkerRenderContext context = (FreemarkerRenderContext) env.getCustomAttribute(CONTEXT_ATTRIBUTE);
        if (context == null) {
            throw new IllegalStateException("template not rendered by FreemarkerEmailRenderService"); //$NON-NLS-1$
        }
        return context;
    }

    public static FreemarkerRenderMode getRenderMode(final Environment env) {
        return getContext(env).getRenderMode();
    }

    /**
     * @return the parameter as a string; a missing parameter is an error
     */
    public static String getStringParameter(final String name, final Map<String, ?> params, final Environment env)
            throws TemplateException {
        String value = getNullableStringParameter(name, params, env);
        if (value == null) {
            throw new TemplateException("missing parameter " + name, env); //$NON-NLS-1$
        }
        return value;
    }

    /**
     * @return the parameter as a string, or defaultValue if it is missing
     */
    public static String getStringParameter(final String name, final Map<String, ?> params,
            final String defaultValue, final Environment env) throws TemplateException {
        String value = getNullableStringParameter(name, params, env);
        return (value != null) ? value : defaultValue;
    }

    public static @Nullable String getNullableStringParameter(final String name, final Map<String, ?> params,
            final Environment env) throws TemplateException {
        Object model = params.get(name);
        if (model == null) {
            return null;
        }
        if (!(model instanceof TemplateScalarModel)) {
            throw new TemplateException("parameter " + name + " is not a string", env); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return ((TemplateScalarModel) model).getAsString();
    }

    /**
     * A boolean parameter may be given as boolean (br=true) or as string (br="true").
     */
    public static @Nullable Boolean getNullableBooleanParameter(final String name, final Map<String, ?> params)
            throws TemplateModelException {
        Object model = params.get(name);
        if (model == null) {
            return null;
        }
        if (model instanceof TemplateBooleanModel) {
            return ((TemplateBooleanModel) model).getAsBoolean();
        }
        if (model instanceof TemplateScalarModel) {
            return Boolean.valueOf(((TemplateScalarModel) model).getAsString());
        }
        throw new TemplateModelException("parameter " + name + " is not a boolean"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return the object of the data model behind the parameter; a missing parameter or one of
     *         another type is an error
     */
    public static <T> T getValue(final Class<T> type, final String name, final Map<String, ?> params,
            final Environment env) throws TemplateException {
        Object model = params.get(name);
        Object value = (model != null) ? DeepUnwrap.unwrap((TemplateModel) model) : null;
        if (!type.isInstance(value)) {
            throw new TemplateException("parameter " + name + " is not a " + type.getSimpleName(), env); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return type.cast(value);
    }

    /**
     * Escapes the text for the mail part being rendered.
     */
    public static String escape(final Environment env, final String text) throws TemplateException, IOException {
        return getRenderMode(env).accept(new FreemarkerRenderMode.FreemarkerRenderTypeVisitor<String>() {
            @Override
            public String visitText() {
                return escapeText(env, text);
            }

            @Override
            public String visitHtml() {
                return StringUtil.XHTMLEnc(text);
            }
        });
    }

    /**
     * Plain text has no markup, so the text stays as it is.
     */
    public static String escapeText(final Environment env, final String text) {
        return text;
    }

    public static @Nullable String escapeHtml(final @Nullable String text) {
        return (text != null) ? StringUtil.XHTMLEnc(text) : null;
    }
}
