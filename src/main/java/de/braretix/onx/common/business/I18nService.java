package de.braretix.onx.common.business;

import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.i18n.DateFormatter;
import de.braretix.onx.common.shared.property.marker.DynamicProperty;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jspecify.annotations.Nullable;

/**
 * Server-side i18n access. The createProxy variants return DynamicProperty proxies whose texts are
 * resolved for the given language.
 */
public interface I18nService {

    public ImmutableSet<String> getAvailableLanguages();

    /**
     * Gibt die explizit für i18n bei den Property-Abgeleiteten Eigenschaften hinterlegte Definition (translation) zurück.
     * Präfix für die translations: trans.
     *
     * @param language Sprache, die die Nachricht haben soll.
     */
    public <T extends DynamicProperty> T createProxy(Class<T> clazz, @Nullable String language);

    /**
     * Gibt die Definition in der für i18n optimierten Form zurück. Z.B. mit Zusammenfassungen, die kollisionen erkennen.
     * Präfix für die translations: lang.
     *
     * @param language Sprache, die die Nachricht haben soll.
     */
    public <T extends DynamicProperty> T createProxy(String parentPropertyClassName, @Nullable String language);

    /**
     * get the DimensionType for a dimensionPropertyClassName
     *
     * @param dimPropertyClassName dimensionPropertyClassName
     * @return DimensionType
     */
    @Nullable
    DimensionType getDimensionType(String dimPropertyClassName);

    /**
     * @param displayedPropertyClazz Properties-Interface des Objektes, das beeinflusst werden soll. (Name = displayedPropertyClassName)
     * @param brandingProperty       Properties-Interface, das beeinflusst wird.
     */
    <T extends DynamicProperty> T createProxy(Class<T> displayedPropertyClazz, String brandingProperty, @Nullable String language);

    /**
     * Must be given a DynamicProperty subtype; it prepares that class's data for later proxy
     * creation.
     */
    public void initPropertyClassData(Class<? extends DynamicProperty> propertyClass);

    public ServerLocalizedMessages getLocalizedMessages(String locale);

    DateFormatter dateFormatter(final String language);

    /**
     * Kept at runtime and allowed only on types, so it can be checked by reflection on a class.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ServerOnly {
    }

    /**
     * APPS is the only dimension type. getDimensionType returns null for class names that map to
     * none.
     */
    public enum DimensionType {
        APPS
    }
}
