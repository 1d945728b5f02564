/*
 * Supplies i18next translation data for the requested languages and namespaces as a map, as
 * JavaScript text or as resource URLs, and lists the available languages.
 */
package de.braretix.onx.common.business;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.person.business.attributes.i18n.Language;

import java.net.URL;
import java.util.List;
import java.util.Map;

public interface I18nextService {

    public Map<String, Object> getTranslation(List<String> languages, List<String> namespaces, boolean mergeNamespace, boolean addDefaultWording);

    /**
     * Declares JsonProcessingException, so building the script text can fail while JSON is
     * produced.
     */
    public String getTranslationAsJavaScript(List<String> languages, List<String> namespaces, boolean mergeNamespace, String varName, boolean addDefaultWording) throws JsonProcessingException;

    public ImmutableSet<Language> getAvailableLanguages();

    public ImmutableList<URL> getResourceURLs(List<String> languages, List<String> namespaces);
}
