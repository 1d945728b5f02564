package de.braretix.gwt.i18n.dynamic.server;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n;

public class GWTDynamicI18nUtils {
    /**
     * @param proxyClass
     *            the proxyClass to determine the name of the dictionary
     * @return the Name of the Dynamic-I18N-Dictionary
     */
    public static String getDictonaryNameFromClass(final Class<? extends DynamicI18n> proxyClass) {
        // A blank or missing name falls back to the fully qualified class name with dots replaced,
        // e.g. "de.x.Outer$Inner" becomes "de_x_Outer$Inner".
        DynamicI18n.DynamicI18nDictionaryName dictionaryName = proxyClass
                .getAnnotation(DynamicI18n.DynamicI18nDictionaryName.class);
        if ((dictionaryName == null) || (dictionaryName.value() == null) || (dictionaryName.value().trim().length() == 0)) {
            return proxyClass.getName().replaceAll("\\.", "_");
        }
        // Surrounding whitespace is dropped, so " mails " and "mails" name the same dictionary.
        return dictionaryName.value().trim();
    }
}
