/*
 * Resolves property texts from UTF-8 resource bundles "locales/toro" and "locales/toro_standard".
 * When no translation exists, it falls back to the default values recorded as properties are
 * initialised. On a flush-cache event it clears the message cache, so edited bundles are read
 * again.
 */
package de.braretix.onx.common.business;

import com.ellebex.toro.server.business.event.FlushCacheEvent;
import com.google.common.eventbus.Subscribe;

import de.braretix.onx.common.business.events.ServerEventHandler;
import de.braretix.propeye.converter.model.PropertyConverter;
import de.braretix.propeye.handler.AbstractPropertiesHandler;
import de.braretix.propeye.handler.InitPropertyException;
import de.braretix.propeye.property.Properties;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.stereotype.Service;

@Service("resourceBundlePropertyHandler")
public class ResourceBundlePropertyHandler extends AbstractPropertiesHandler implements ServerEventHandler {

    /**
     * Maps each property method name to the default string captured in initProperty. It fills only
     * as properties are initialised, so earlier lookups get the not-found text.
     */
    private final Map<String, String> _default = new HashMap<>();
    private final ReloadableResourceBundleMessageSource _messageSource;

    public ResourceBundlePropertyHandler() {
        _messageSource = messageSource(
                "locales/toro",
                "locales/toro_standard");
    }

    public String getPropertyStringRepresentation(final Class<? extends Properties> propertyClass, final String propertyMethodName, final String language) {
        try {
            // The language code becomes the Locale. Because useCodeAsDefaultMessage is off, a
            // missing key throws NoSuchMessageException and triggers the fallback below.
            return _messageSource.getMessage(propertyMethodName, null, new Locale(language));
        } catch (NoSuchMessageException e) {
            // Defaults are keyed by method name alone, so property classes sharing a method name
            // share one entry and the later init wins. Example: with no default recorded, key
            // "title" yields "No translation for 'title' found."
            return _default.getOrDefault(propertyMethodName, "No translation for '" + propertyMethodName + "' found.");
        }
    }

    @Override
    public void initProperty(
            final Class<? extends Properties> propertyClass,
            final String propertyMethodName,
            final String defaultStringValue,
            final String descriptionStringValue,
            final Class<?> returnClass,
            final Class<? extends PropertyConverter<?>> converter,
            final String converterParams,
            final String separator) throws InitPropertyException {

        super.initProperty(propertyClass, propertyMethodName, defaultStringValue, descriptionStringValue, returnClass, converter, converterParams, separator);
        _default.put(propertyMethodName, defaultStringValue);
    }

    private static ReloadableResourceBundleMessageSource messageSource(final String... basenames) {
        final ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
        messageSource.setDefaultEncoding("UTF-8");
        messageSource.setBasenames(basenames);
        // With system-locale fallback off and English as the default locale, a language without
        // its own bundle falls back to English and not to the server locale.
        messageSource.setFallbackToSystemLocale(false);
        messageSource.setDefaultLocale(Locale.ENGLISH);
        messageSource.setUseCodeAsDefaultMessage(false); // set to 'true' to return the given code as an error message in order to find messages that have not been localized.
        return messageSource;
    }

    @Subscribe
    public void onFlushCacheEvent(final FlushCacheEvent event) {
        _messageSource.clearCacheIncludingAncestors();
    }
}
