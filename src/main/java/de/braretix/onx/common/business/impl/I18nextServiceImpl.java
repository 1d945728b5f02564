/*
 * Builds translation resources in the nested layout that i18next reads: main locale, then
 * namespace, then key to a text or a nested map. For each language, every namespace first gets
 * wording built in code, depending on the namespace and the flags. Three JSON layers are then
 * merged over it in order: classpath locales/fallback, classpath locales, and a file in the
 * configured locales directory. Later layers deep-merge through mergeValues, so a more specific
 * source overrides single keys without dropping their siblings, and getResourceURLs lists the same
 * three candidates.
 */
package de.braretix.onx.common.business.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ellebex.toro.common.shared.i18n.FooterpagesConstants;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import de.braretix.onx.common.business.I18nService;
import de.braretix.onx.common.business.I18nextService;
import de.braretix.onx.common.rest.JucoObjectMapper;
import de.braretix.onx.common.shared.i18n.BasicConstants;
import de.braretix.onx.common.shared.server.util.Filenames;
import de.braretix.onx.common.shared.util.CollectionUtil;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.attributes.i18n.Language;
import de.braretix.onx.person.business.attributes.i18n.MultiLangBook;
import de.braretix.onx.profile.business.ProfileReadWriteDataService;
import de.braretix.onx.profile.business.ProfileService;
import de.braretix.onx.profile.model.ProfileAttributeConfiguration;
import de.braretix.onx.profile.model.ProfileAttributeSearchType;
import de.braretix.onx.profile.model.ProfileAttributesConfiguration;
import de.braretix.onx.profile.model.ProfileSectionConfiguration;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Provide translation information in i18next format.
 *
 */

@Service
public class I18nextServiceImpl implements I18nextService {
  private static final Logger LOG = LoggerFactory.getLogger(I18nextServiceImpl.class);

  /**
   * These namespaces get wording built in code by addConnectWording, matched on the source
   * namespace.
   */
  private static final String CONNECT_PERSON_ROLES = "connect-person-roles";
  private static final String SEARCH_FILTERS = "search-filters";

  private static final String PROFILE_ATTRIBUTES_DEFAULT = "profile-attributes-default";

  @Autowired
  private JucoObjectMapper _jucoObjectMapper;

  @Autowired
  private I18nService _i18nService;

  @Autowired
  private PersonService _personService;

  @Autowired
  private ProfileService _profileService;

  @Autowired
  private ProfileReadWriteDataService _profileReadWriteDataService;

  /**
   * Directory of the highest-priority JSON files, passed through Filenames.replaceTildeByUserHome
   * before use.
   */
  @Value("${i18n.json.path}")
  private String _localesPath;

  /**
   * This method is for dynamic wordings related to person roles.
   */
  private Map<String, Object> rolesTranslation(final Language language) {
    // Maps each role term to its text in the given language, read from the person service's roles
    // book.
    final ImmutableMap.Builder<String, Object> translatedTerms = ImmutableMap.builder();
    final MultiLangBook rolesTranslation = _personService.getRolesTranslation();

    for (final String term : rolesTranslation.getAllTerms()) {
      // A role term without a text in this language is left out.
      final String text = rolesTranslation.getI18n(term).getFor(language);
      if (text != null) {
        translatedTerms.put(term, text);
      }
    }
    return translatedTerms.build();
  }

  private Map<String, Object> footerpagesTranslation(final Language language) {
    final ImmutableMap.Builder<String, Object> result = ImmutableMap.builder();
    final FooterpagesConstants constants =
        _i18nService.createProxy(FooterpagesConstants.class, language.toString());
    // ImmutableMap.Builder rejects null values, so each constant must return a text for the
    // language, or the put throws.
    result.put("terms", constants.agb());
    result.put("privacy", constants.datenschutz());
    result.put("imprint", constants.impressum());
    result.put("help", constants.hilfe());
    result.put("press", constants.presse());
    result.put("about", constants.uebertoro());
    result.put("articlesOfAssociation", constants.articlesOfAssociation());
    return result.build();
  }

  private Map<String, Object> termsTranslation(final Language language) {
    final ImmutableMap.Builder<String, Object> result = ImmutableMap.builder();
    final BasicConstants constants = _i18nService.createProxy(BasicConstants.class, language.toString());
    result.put("termsHeader", constants.legalAgreementHeader());
    result.put("termsText", constants.legalAgreementText());
    return result.build();
  }

  /**
   * Build translation resources object and convert them to a JavaScript code and process the data from other files.
   */
  @Override
  public String getTranslationAsJavaScript(final List<String> languages, final List<String> namespaces, final boolean mergeNamespace, final String varName, final boolean addDefaultWording) throws JsonProcessingException {
    final Map<String, Object> translation = getTranslation(languages, namespaces, mergeNamespace, addDefaultWording);
    // The JSON is appended unchanged after the variable name. For example, varName i18n gives var
    // i18n = {...}; so varName must be a valid JavaScript identifier.
    return "var " + varName + " = " + _jucoObjectMapper.writeValueAsString(translation) + ";";
  }

  @Override
  public Map<String, Object> getTranslation(final List<String> languages, final List<String> namespaces, final boolean mergeNamespace, final boolean addDefaultWording) {
    final Map<String, Object> result = new HashMap<>();
    // If either list is empty, the result is an empty map.
    if (!namespaces.isEmpty() && !languages.isEmpty()) {
      // The main namespace is the one in first position
      final String mainNamespace = namespaces.get(0);

      for (final String language : languages) {
        // Region codes reduce to their main locale, e.g. de-AT to de, and codes that
        // Language.FROM_STRING cannot resolve are skipped. Two codes with the same main locale
        // both build a table, and the later one replaces the earlier entry.
        final String mainLocale = getMainLocale(language);
        final Language lng = Language.FROM_STRING.apply(mainLocale);
        if (lng != null) {
          // Each language gets a fresh table: the row is the destination namespace and the column
          // is the top-level key.
          final HashBasedTable<String, String, Object> translationNamespaces = HashBasedTable.create();

          // Namespaces are added last to first, so for [main, extra] the order is extra, then
          // main. When mergeNamespace sends everything into the main row, the main namespace's
          // JSON merges last and wins on shared keys.
          for (final String namespace : ImmutableList.copyOf(namespaces).reverse()) {
            addNamespace(translationNamespaces, lng, namespace, mainNamespace, mergeNamespace, addDefaultWording);
          }

          // rowMap gives namespace to key-value map, which is the per-locale shape of the result.
          result.put(mainLocale, translationNamespaces.rowMap());
        }
      }
      return result;
    }

    return result;
  }

  @Override
  public ImmutableSet<Language> getAvailableLanguages() {
    final ImmutableSet.Builder<Language> builder = ImmutableSet.builder();
    for (final String language : _i18nService.getAvailableLanguages()) {
      // Regional variants of one language collapse into a single set entry. Languages that
      // FROM_STRING cannot resolve are skipped, as in getTranslation.
      final Language lng = Language.FROM_STRING.apply(getMainLocale(language));
      if (lng != null) {
        builder.add(lng);
      }
    }
    return builder.build();
  }

  private void addNamespace(final HashBasedTable<String, String, Object> destination, final Language language, final String namespace, final String mainNamespace, final boolean mergeNamespace, final boolean addDefaultWording) {
    // With mergeNamespace, every namespace writes into the main namespace's row.
    final String usedNamespace = mergeNamespace ? mainNamespace : namespace;
    // Default wording goes only into the main namespace, once per language. It is added before the
    // JSON layers so they can deep-merge over it, and a table put replaces any earlier value under
    // the same key.
    if (addDefaultWording && namespace.equals(mainNamespace)) {
      final ImmutableMap.Builder<String, Object> dynamicTranslationBuilder = ImmutableMap.builder();
      destination.put(usedNamespace, "dynamicAttributes", dynamicTranslationBuilder.build());
      destination.put(usedNamespace, "roles", rolesTranslation(language));
      destination.put(usedNamespace, "footerPages", footerpagesTranslation(language));
      destination.put(usedNamespace, "terms", termsTranslation(language));
    }
    // Connect wording is chosen by the source namespace but written into the destination row.
    addConnectWording(destination, language, namespace, usedNamespace);
    // row returns a live view of the table row, so the JSON merges write straight into the table.
    addJsonResources(namespace, language, destination.row(usedNamespace));
  }

  private void addJsonResources(final String namespace, final Language language, final Map<String, Object> destination) {
    final String jsonFileName = getJsonFileName(namespace, language);
    // load fallback actions first so that the upper layers override the fallback version
    mergeIntoDestination(readJsonFromClasspath("locales/fallback", jsonFileName), destination);
    // load classpath locales second to override fallback wording
    mergeIntoDestination(readJsonFromClasspath("locales", jsonFileName), destination);
    // load the file from the locales directory last so that it has highest priority
    mergeIntoDestination(readJsonFromFile(jsonFileName), destination);
  }

  @Override
  public ImmutableList<URL> getResourceURLs(final List<String> languages, final List<String> namespaces) {
    // For each namespace and language, the same three candidates are listed in the same order that
    // addJsonResources merges them, fallback first.
    final List<URL> optionalResultList = new ArrayList<>();
    for (final String namespace : namespaces) {
      for (final String languageCode : languages) {
        // The languages are read as in getTranslation.
        final Language language = Language.FROM_STRING.apply(getMainLocale(languageCode));
        if (language == null) {
          continue;
        }
        final String jsonFileName = getJsonFileName(namespace, language);
        // ClassLoader.getResource returns null for a missing resource, while the file URL is built
        // whether or not the file exists.
        optionalResultList.add(getJsonClasspathResourceURL("locales/fallback", jsonFileName));
        optionalResultList.add(getJsonClasspathResourceURL("locales", jsonFileName));
        optionalResultList.add(getJsonFileResourceURL(jsonFileName));
      }
    }
    return optionalResultList.stream()
        .filter(Objects::nonNull) // this filter is needed to avoid NullPointerExceptions in collect
        .collect(ImmutableList.toImmutableList());
  }

  private File getJsonLocalesDirectory() {
    return new File(Filenames.replaceTildeByUserHome(_localesPath));
  }

  private String getJsonFileName(final String namespace, final Language language) {
    // All three layers share this name: namespace, an underscore, Language.toString(), then .json.
    return namespace + "_" + language + ".json";
  }

  private File getJsonFile(final String jsonFileName) {
    return new File(getJsonLocalesDirectory(), jsonFileName);
  }

  private @Nullable URL getJsonFileResourceURL(final String jsonFileName) {
    try {
      return getJsonFile(jsonFileName).toURI().toURL();
    } catch (final MalformedURLException e) {
      LOG.error("file url of " + jsonFileName + " is invalid", e);
      return null;
    }
  }

  private @Nullable URL getJsonClasspathResourceURL(final String path, final String jsonFileName) {
    final String resourceName = path + "/" + jsonFileName;
    return getClass().getClassLoader().getResource(resourceName);
  }

  private Map<String, Object> readJsonFromFile(final String jsonFileName) {
    final File jsonFile = getJsonFile(jsonFileName);

    // Each of these cases only logs at debug level and falls through to the empty map, so the
    // layer adds nothing.
    if (!jsonFile.exists()) {
      LOG.debug("i18n file:" + jsonFile.getAbsolutePath() + " not found!");
    } else if (!jsonFile.isFile()) {
      LOG.debug("i18n file:" + jsonFile.getAbsolutePath() + " is no file!");
    } else if (jsonFile.canRead()) {
      try {
        return _jucoObjectMapper.readValue(jsonFile, Map.class);
      } catch (final JsonProcessingException e) {
        LOG.error("i18n file:" + jsonFile.getAbsolutePath() + " has unreadable content!", e);
      } catch (final IOException e) {
        LOG.warn("i18n file:" + jsonFile.getAbsolutePath() + " can't be loaded!", e);
      }
    } else {
      LOG.debug("i18n file:" + jsonFile.getAbsolutePath() + " is not readable!");
    }
    // The map is empty, so merging it leaves the destination unchanged.
    return Maps.newHashMap();
  }

  private Map<String, Object> readJsonFromClasspath(final String path, final String jsonFileName) {
    final URL jsonResource = getJsonClasspathResourceURL(path, jsonFileName);
    try {
      // A resource missing from the classpath is not logged and gives an empty map.
      if (jsonResource != null) {
        return _jucoObjectMapper.readValue(jsonResource, Map.class);
      }
    } catch (final JsonProcessingException e) {
      LOG.error("i18n classpath resource:" + path + "/" + jsonFileName + " has unreadable content!", e);
    } catch (final IOException e) {
      LOG.warn("i18n classpath resource:" + path + "/" + jsonFileName + " can't be loaded!", e);
    }
    return Maps.newHashMap();
  }

  /**
   * Adds the wording for namespaces that is built in code instead of being read from JSON files.
   */
  @SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "default case breaks a lot of tests")
  private void addConnectWording(final HashBasedTable<String, String, Object> destination, final Language language, final String srcNamespace, final String destNamespace) {
    // Only these three namespaces get wording built in code; any other namespace falls to the
    // empty default.
    switch (srcNamespace) {
      case CONNECT_PERSON_ROLES:
        destination.put(destNamespace, "personRoles", rolesTranslation(language));
        break;
      case PROFILE_ATTRIBUTES_DEFAULT:
        // Profile attribute defaults go straight into the row as top-level keys, replacing keys of
        // the same name, instead of sitting under one nested key.
        destination.row(destNamespace).putAll(_profileService.getProfileAttributesDefaultTranslations());
        break;
      case SEARCH_FILTERS:
        destination.put(destNamespace, "searchFilters", dynamicSearchFiltersTranslations());
        break;
      default:
        break;
    }
  }

  private Map<String, Object> dynamicSearchFiltersTranslations() {
    final Map<String, String> result = new HashMap<>();
    final String profileAttributeFilterNameKey = "profileAttributeFilterName";
    final String profileAttributeOptionNameKey = "profileAttributeOptionName";
    final ProfileAttributesConfiguration config = _profileReadWriteDataService.getAttributesConfiguration();

    for (final ProfileSectionConfiguration section : config.getSections()) {
      for (final ProfileAttributeConfiguration attribute : section.getAttributes()) {
        // Only attributes searchable as FACET get filter wording.
        if (attribute.getSearchable() == ProfileAttributeSearchType.FACET) {
          // Values are i18next nesting references to the profileAttribute keys. For example,
          // attribute city gives profileAttributeFilterName_city mapped to
          // $t(profileAttribute.city).
          result.put(profileAttributeFilterNameKey + "_" + attribute.getName(), "$t(profileAttribute." + attribute.getName() + ")");

          final ImmutableList<String> values = attribute.getValues();
          if (values != null && !CollectionUtil.isEmpty(values)) {
            for (final String value : values) {
              // The key uses the lowercased value, but the reference keeps its case, e.g. value
              // Berlin gives profileAttributeOptionName_berlin mapped to
              // $t(profileAttribute.Berlin). All attributes share one map, so an equal lowercased
              // value from a later attribute replaces the earlier entry.
              result.put(profileAttributeOptionNameKey + "_" + value.toLowerCase(), "$t(profileAttribute." + value + ")");
            }
          }
        }
      }
    }
    // All filter entries sit under the single key filter.
    return ImmutableMap.of("filter", result);
  }

  private static void mergeIntoDestination(final Map<String, Object> translation, final Map<String, Object> destination) {
    for (final Map.Entry<String, Object> entry : translation.entrySet()) {
      final Object oldValues = destination.get(entry.getKey());
      final Object merged = mergeValues(oldValues, entry.getValue());
      // A null merge result never overwrites, so a JSON null in a later layer keeps the earlier
      // value.
      if (merged != null) {
        destination.put(entry.getKey(), merged);
      }
    }
  }

  /**
   * Deep merge. Two maps merge key by key into a copy of the old map, which is returned, so an
   * immutable old map (e.g. wording built in code) is left unchanged.
   * Anything else is replaced by the new value. For example, old {a:1,b:{c:2}} with new {b:{d:3}}
   * gives {a:1,b:{c:2,d:3}}.
   */
  private static @Nullable Object mergeValues(final @Nullable Object oldValues, final @Nullable Object newValues) {
    if (oldValues == null) {
      return newValues;
    }
    if (newValues instanceof Map<?, ?> && oldValues instanceof Map<?, ?>) {
      // ignore warnings about unchecked type casts, as we need to be as generic as possible
      @SuppressWarnings("unchecked")
      final Map<String, Object> newValuesMap = (Map<String, Object>) newValues;
      @SuppressWarnings("unchecked")
      final Map<String, Object> oldValuesMap = new HashMap<>((Map<String, Object>) oldValues);
      for (final Map.Entry<String, Object> entry : newValuesMap.entrySet()) {
        final Object oldSubValues = oldValuesMap.get(entry.getKey());
        final Object merged = mergeValues(oldSubValues, entry.getValue());
        // The same rule holds one level down: a null new sub-value keeps the old sub-value.
        if (merged != null) {
          oldValuesMap.put(entry.getKey(), merged);
        }
      }
      return oldValuesMap;
    }
    return newValues;
  }

  private static String getMainLocale(final String language) {
    // Keeps the part before the first hyphen, e.g. en-US gives en; a code without a hyphen is
    // returned whole.
    return language.split("-")[0];
  }
}
