package de.braretix.gwt.i18n.dynamic.client;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Common base of the dynamic i18n interfaces. The proxy factory turns each method call into a
 * message reference instead of translated text.
 */
@SuppressWarnings("javadoc")
public interface DynamicI18n {

    /**
     * Annotated to a Constants interface to set the name of the dictionary. If you don't annotate
     * the interface the name will be created of the full qualified classname.
     * 
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface DynamicI18nDictionaryName {

        /**
         * The value is trimmed before use. A blank value falls back to the name derived from the
         * class.
         */
        public String value();

    }

    /**
     * Annotated to a Constants or Messages method to provide the default text of the message.
     * To describe the key, use {@linkplain Description}-Annotation.
     * 
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @Documented
    public @interface DefaultText {

        /**
         * The text used when the dictionary has no entry for the key.
         */
        abstract String value();

    }

    /**
     * Annotated to a Constants or Messages method the {@linkplain Description}-Annotation describes
     * the Message.
     * 
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @Documented
    public @interface Description {

        /**
         * Describes the key; it has no effect on the text.
         */
        abstract String value();

    }

}
