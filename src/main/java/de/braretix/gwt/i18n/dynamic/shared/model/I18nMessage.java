/*
 * Serializable record of one message: dictionary name, key and optional argument list. The proxy
 * handler in I18nMessagesFactory fills it and uses the method name as the key.
 */
package de.braretix.gwt.i18n.dynamic.shared.model;

import java.io.Serializable;
import java.util.List;

import org.jspecify.annotations.Nullable;

public class I18nMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _dictionaryName;

    private String _key;

    /**
     * Null when the message was built from a method without parameters; otherwise it has one entry
     * per parameter.
     */
    private @Nullable List<I18nArgument> _arguments;

    public String getDictionaryName() {
        return _dictionaryName;
    }

    public void setDictionaryName(final String dictionaryName) {
        this._dictionaryName = dictionaryName;
    }

    public String getKey() {
        return _key;
    }

    public void setKey(final String key) {
        this._key = key;
    }

    public @Nullable List<I18nArgument> getArguments() {
        return _arguments;
    }

    public void setArguments(final @Nullable List<I18nArgument> arguments) {
        this._arguments = arguments;
    }

}
