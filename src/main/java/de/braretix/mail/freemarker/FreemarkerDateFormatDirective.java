/*
 * Template directive that prints a DateTime parameter in one of six Joda short or long styles. It
 * picks the formatter from the format parameter, applies the template's locale and the time zone
 * from the directive context, and escapes the text before SimpleFreemarkerDirective writes it out.
 */
package de.braretix.mail.freemarker;

import freemarker.core.Environment;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Directive for formatting dates. Usage: &lt;@date value=someDate format="shortDate" /&gt;
 */
public final class FreemarkerDateFormatDirective extends SimpleFreemarkerDirective {

    public static final FreemarkerDateFormatDirective INSTANCE = new FreemarkerDateFormatDirective();

    public static final String NAME = "date"; //$NON-NLS-1$

    /**
     * Joda formatters are immutable and thread-safe, so one shared instance per style serves all
     * renderings; withLocale and withZone return new copies.
     */
    private static final DateTimeFormatter SHORT_DATE_FORMAT = DateTimeFormat.shortDate();
    private static final DateTimeFormatter SHORT_DATETIME_FORMAT = DateTimeFormat.shortDateTime();
    private static final DateTimeFormatter SHORT_TIME_FORMAT = DateTimeFormat.shortTime();
    private static final DateTimeFormatter LONG_DATE_FORMAT = DateTimeFormat.longDate();
    private static final DateTimeFormatter LONG_DATE_TIME_FORMAT = DateTimeFormat.longDateTime();
    private static final DateTimeFormatter LONG_TIME_FORMAT = DateTimeFormat.longTime();

    @Override
    protected String loadString(final Map<String, ?> params, final Environment environment) throws TemplateException,
            IOException {
        // A missing format parameter means short date.
        String format = FreemarkerDirectiveUtils
                .getStringParameter("format", params, "shortDate", environment); //$NON-NLS-1$ //$NON-NLS-2$
        // Names match ignoring case, and an unknown name falls back to short date; e.g. "LONGTIME"
        // selects LONG_TIME_FORMAT, while "medium" gives SHORT_DATE_FORMAT.
        DateTimeFormatter formatter;
        if ("shortDateTime".equalsIgnoreCase(format)) { //$NON-NLS-1$
            formatter = SHORT_DATETIME_FORMAT;
        }
        else if ("shortTime".equalsIgnoreCase(format)) { //$NON-NLS-1$
            formatter = SHORT_TIME_FORMAT;
        }
        else if ("longDate".equalsIgnoreCase(format)) { //$NON-NLS-1$
            formatter = LONG_DATE_FORMAT;
        }
        else if ("longDateTime".equalsIgnoreCase(format)) { //$NON-NLS-1$
            formatter = LONG_DATE_TIME_FORMAT;
        }
        else if ("longTime".equalsIgnoreCase(format)) { //$NON-NLS-1$
            formatter = LONG_TIME_FORMAT;
        }
        else {
            formatter = SHORT_DATE_FORMAT;
        }
        // Locale and zone are applied on each call because they come from the current environment;
        // the formatted date then passes through escape.
        return FreemarkerDirectiveUtils
                .escape(
                        environment,
                        formatter.withLocale(environment.getLocale()).withZone(
                                FreemarkerDirectiveUtils.getContext(environment).getTimeZone()).print(
                                FreemarkerDirectiveUtils.getValue(DateTime.class, "value", params, //$NON-NLS-1$
                                        environment)));
    }

}
