/*
 * Builds text proxies for property interfaces. Each call on a proxy looks up the method's name in
 * the resource bundle handler for one language, and the text is passed through MessageFormat when
 * the interface is a DynamicPropertyMessages. Before a class's first proxy, initPropertyClassData
 * hands each of its @DefaultValue methods to the handler, once per class; a concurrent set records
 * which classes are done. getAvailableLanguages scans the bundle files on the classpath.
 * getLocalizedMessages pairs two proxies built for one locale string. The other createProxy
 * overloads end in createProxy(Class, String).
 */
package de.braretix.onx.common.business.impl;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.business.I18nService;
import de.braretix.onx.common.business.ResourceBundlePropertyHandler;
import de.braretix.onx.common.business.ServerLocalizedMessages;
import de.braretix.onx.common.shared.i18n.DateFormatter;
import de.braretix.onx.common.shared.property.marker.DynamicProperty;
import de.braretix.onx.common.shared.property.marker.DynamicPropertyMessages;
import de.braretix.onx.export.csv.server.i18n.CsvExportConstants;
import de.braretix.onx.notifications.shared.i18n.NotificationCenterMessages;
import de.braretix.propeye.handler.InitPropertyException;
import de.braretix.propeye.property.Properties.DefaultValue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Text proxies over the resource bundles of {@link ResourceBundlePropertyHandler}: a method's name
 * is its key, its {@link DefaultValue} the text when no bundle has one.
 */
@Service("i18nService")
public class I18nServiceImpl implements I18nService {

    /**
     * Bundle files of one language, e.g. locales/toro_de.properties or locales/toro_standard_de_AT.properties.
     */
    private static final Pattern BUNDLE_LANGUAGE = Pattern.compile("toro(?:_standard)?_([a-z]{2,3})(?:_\\w+)?\\.properties");

    private final ResourceBundlePropertyHandler _propertyHandler;
    /**
     * Holds classes whose defaults the handler already has. It is a concurrent set, so the
     * unlocked first check in initPropertyClassData can read it while another thread adds to it.
     */
    private final Set<Class<?>> _initialisedClasses = ConcurrentHashMap.newKeySet();

    public I18nServiceImpl(final ResourceBundlePropertyHandler propertyHandler) {
        _propertyHandler = propertyHandler;
    }

    /**
     * English, the bundles' fallback, and every language a bundle file is there for.
     */
    @Override
    public ImmutableSet<String> getAvailableLanguages() {
        final ImmutableSet.Builder<String> languages = ImmutableSet.builder();
        // English comes first. The builder drops duplicates, so a toro_en file adds no second
        // "en".
        languages.add(Locale.ENGLISH.getLanguage());
        try {
            // classpath*: searches every jar and directory on the classpath. Example:
            // "toro_standard_de_AT.properties" matches and group 1 gives "de"; "toro.properties"
            // does not match and is skipped.
            for (final Resource bundle : new PathMatchingResourcePatternResolver().getResources("classpath*:locales/toro*.properties")) {
                // String.valueOf turns a resource without a file name into "null", which the
                // pattern does not match.
                final Matcher matcher = BUNDLE_LANGUAGE.matcher(String.valueOf(bundle.getFilename()));
                if (matcher.matches()) {
                    languages.add(matcher.group(1));
                }
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        return languages.build();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DynamicProperty> T createProxy(final Class<T> clazz, final @Nullable String language) {
        // Defaults are registered before any lookup, so the handler knows every key the proxy can
        // ask for.
        initPropertyClassData(clazz);
        // "de", "de_DE" or "de-AT"; the bundles are per language. Without one they give their fallback, English.
        final Locale locale = Objects.requireNonNullElse(StringUtils.parseLocale(Strings.nullToEmpty(language)), Locale.ROOT);
        // Decided once per proxy. For other interfaces, call arguments are ignored.
        final boolean message = DynamicPropertyMessages.class.isAssignableFrom(clazz);
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, (proxy, method, args) -> {
            // equals compares proxies by identity. hashCode and toString are run on the Class
            // object, so every proxy of one interface gives the same hash code and string.
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(clazz, args);
            }
            // The text is looked up on each call and is not kept in the proxy.
            final String text = _propertyHandler.getPropertyStringRepresentation(clazz, method.getName(), locale.getLanguage());
            // Example: the text "{0} rows" with the argument 3 gives "3 rows", with the number
            // formatted for the locale.
            return message ? new MessageFormat(text, locale).format(args) : text;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DynamicProperty> T createProxy(final String parentPropertyClassName, final @Nullable String language) {
        try {
            // An unknown class name becomes an IllegalArgumentException that carries the name.
            return createProxy((Class<T>) Class.forName(parentPropertyClassName), language);
        } catch (final ClassNotFoundException e) {
            throw new IllegalArgumentException("No property class " + parentPropertyClassName, e);
        }
    }

    /**
     * No property class here is a dimension.
     */
    @Override
    public @Nullable DimensionType getDimensionType(final String dimPropertyClassName) {
        return null;
    }

    /**
     * No branding overrides texts on this server, so the displayed class's own texts are given.
     */
    @Override
    public <T extends DynamicProperty> T createProxy(final Class<T> displayedPropertyClazz, final String brandingProperty, final @Nullable String language) {
        return createProxy(displayedPropertyClazz, language);
    }

    /**
     * Tells the handler once each property of the class that has a default text.
     */
    @Override
    public void initPropertyClassData(final Class<? extends DynamicProperty> propertyClass) {
        // Fast path without the lock for classes that are already registered.
        if (_initialisedClasses.contains(propertyClass)) {
            return;
        }
        synchronized (_initialisedClasses) {
            // Checked again under the lock, so two threads that both missed above do not register
            // the same class twice.
            if (_initialisedClasses.contains(propertyClass)) {
                return;
            }
            // getMethods includes inherited public methods, so defaults declared on
            // super-interfaces are registered too.
            for (final Method method : propertyClass.getMethods()) {
                final DefaultValue defaultValue = method.getAnnotation(DefaultValue.class);
                if (defaultValue == null) {
                    continue;
                }
                try {
                    _propertyHandler.initProperty(propertyClass, method.getName(), defaultValue.value(), null,
                            method.getReturnType(), null, null, null);
                } catch (final InitPropertyException e) {
                    // A failing property stops the loop before the class is marked, so the next
                    // call registers the whole class again.
                    throw new IllegalArgumentException(e.getMessage(), e);
                }
            }
            // Marked only after every default has been handed over.
            _initialisedClasses.add(propertyClass);
        }
    }

    @Override
    public ServerLocalizedMessages getLocalizedMessages(final String locale) {
        // Both proxies are built right away for the same locale string, and getLocale returns that
        // string unchanged.
        final CsvExportConstants csvExportConstants = createProxy(CsvExportConstants.class, locale);
        final NotificationCenterMessages notificationCenterMessages = createProxy(NotificationCenterMessages.class, locale);
        return new ServerLocalizedMessages() {
            @Override
            public String getLocale() {
                return locale;
            }

            @Override
            public CsvExportConstants csvExportConstants() {
                return csvExportConstants;
            }

            @Override
            public NotificationCenterMessages notificationCenterMessages() {
                return notificationCenterMessages;
            }
        };
    }

    /**
     * No server code formats dates through this service; DateFormatter has nothing to give yet.
     */
    @Override
    public DateFormatter dateFormatter(final String language) {
        // Any call fails, whatever the language.
        throw new UnsupportedOperationException("No date formatter on the server");
    }
}
