/*
 * Serves profile attribute translations from a warmed-up single-value cache that holds a table of
 * locale, translation key and text. loadAllProfileTranslations fills the cache. It asks the
 * i18next service for the two profile namespaces in every available language, then flattens each
 * locale's nested maps into key/text pairs through four chained traversal functions. Readers go
 * through _cache.get(). flushCache invalidates the cache, and it is called for a matching
 * file-change event, a global flush event or a profile attribute configuration change.
 * afterPropertiesSet registers the translation files with the file watcher, so that edits on disk
 * lead back to onTranslationFileChanged.
 */
package de.braretix.onx.profile.business.impl;

import com.ellebex.toro.common.business.LanguageService;
import com.ellebex.toro.server.business.event.FlushCacheEvent;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.common.eventbus.Subscribe;

import de.braretix.onx.common.business.FileWatchService;
import de.braretix.onx.common.business.I18nextService;
import de.braretix.onx.common.business.events.ServerEventHandler;
import de.braretix.onx.common.cache.SingleValueCache;
import de.braretix.onx.common.cache.SingleValueWarmedUpCacheFactory;
import de.braretix.onx.profile.business.ProfileAttributeTranslationService;
import de.braretix.onx.profile.business.events.ProfileAttributeConfigurationChangedEvent;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProfileAttributeTranslationServiceImpl
    implements ServerEventHandler, ProfileAttributeTranslationService, InitializingBean {

  /**
   * A minimal read-only Map.Entry passed from TRANSLATION_TRANSFORMER to the table builder;
   * setValue always throws.
   */
  private static final class OneTranslation implements Map.Entry<String, String> {

    private final String _key;
    private final String _value;

    public OneTranslation(final String key, final String value) {
      super();
      _key = key;
      _value = value;
    }

    @Override
    public String getKey() {
      return _key;
    }

    @Override
    public String getValue() {
      return _value;
    }

    @Override
    public String setValue(final String value) {
      throw new UnsupportedOperationException("value is immutable");
    }

  }

  /**
   * First step of the traversal: a map yields a stream of its non-null values, and anything else
   * yields an empty stream. The map(o -> o) only widens the element type to Object.
   */
  private static final Function<Object, Stream<Object>> TRANSLATION_MAP_VALUE_TRAVERSE = (Object input) -> {
    if (input instanceof Map<?, ?>) {
      final Map<?, ?> map = (Map<?, ?>) input;
      return map.values().stream().filter(Objects::nonNull).map(o -> o);
    }
    return Stream.of();
  };

  /**
   * Second step: takes the "profileAttribute" entry of each map. For a non-map, or a map without
   * that key, it returns null, and the next step turns that null into an empty stream because null
   * is never an instance of Map.
   */
  private static final Function<Object, @Nullable Object> TRANSLATION_PROFILE_VALUE_TRAVERSE = (Object input) -> {
    if (input instanceof Map<?, ?>) {
      final Map<?, ?> map = (Map<?, ?>) input;
      return map.get("profileAttribute");
    }
    return null;
  };

  /**
   * Third step: turns a map into a stream of its entries. Any other input, including null from the
   * previous step, gives an empty stream.
   */
  private static final Function<Object, Stream<?>> TRANSLATION_ENTRY_TRAVERSE = (Object input) -> {
    if (input instanceof Map<?, ?>) {
      return ((Map<?, ?>) input).entrySet().stream();
    }
    return Stream.of();
  };

  /**
   * Last step. For example, {"x": {"profileAttribute": {"k1": "A"}}} as a locale's object ends
   * here as OneTranslation("k1", "A"). Entries with a null key or value become null and are
   * dropped by the following nonNull filter.
   */
  private static final Function<Object, @Nullable OneTranslation> TRANSLATION_TRANSFORMER = (Object input) -> {
    if (!(input instanceof Map.Entry<?, ?>)) {
      return null;
    }
    final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) input;
    final Object key = entry.getKey();
    final Object value = entry.getValue();
    if (key != null && value != null) {
      return new OneTranslation(key.toString(), value.toString());
    } else {
      return null;
    }
  };

  private static final Logger LOG = LoggerFactory.getLogger(ProfileAttributeTranslationServiceImpl.class);

  /** the namespaces that will be read from the translations component */
  private static final ImmutableList<String> PROFILE_NAMESPACES = ImmutableList.of("profile-custom",
      "profile-attributes-default");

  /** name of the cache used for attribute-translations */
  private static final String CACHE_NAME = "ProfileAttributeTranslationsCache";

  // polling interval of the warmed-up cache
  private static final long ON_CHANGE_POLLING_INTERVAL = TimeUnit.MINUTES.toMillis(1);

  private final I18nextService _i18nextService;
  private final LanguageService _languageService;

  private final FileWatchService _fileWatcher;

  /**
   * Row key is the locale, column key is the translation key, and the cell value is the translated
   * text.
   */
  private final SingleValueCache<ImmutableTable<String, String, String>> _cache;

  @Autowired
  public ProfileAttributeTranslationServiceImpl(
      final I18nextService i18nextService,
      final LanguageService languageService,
      final FileWatchService fileWatcher,
      final SingleValueWarmedUpCacheFactory cacheFactory) {
    super();
    this._i18nextService = i18nextService;
    this._languageService = languageService;
    this._fileWatcher = fileWatcher;
    // The factory gets the cache name, a 60000 ms interval and the loader, which it calls to
    // produce the cached table.
    this._cache = cacheFactory.create(
        CACHE_NAME,
        ON_CHANGE_POLLING_INTERVAL,
        this::loadAllProfileTranslations);
  }

  @Override
  public ImmutableSetMultimap<String, String> getAllProfileAttributeTranslations() {
    final ImmutableSetMultimap.Builder<String, String> builder = ImmutableSetMultimap.builder();

    // Walks the cells of every locale and indexes each text by its translation key. Because the
    // result is a set multimap, equal texts for one key in two locales collapse into a single
    // entry.
    for (final Table.Cell<String, String, String> cell : _cache.get().cellSet()) {
      final String key = cell.getColumnKey();
      final String value = cell.getValue();

      if (key == null || value == null) {
        continue;
      }

      builder.put(key, value);
    }

    return builder.build();
  }

  @Override
  public ImmutableMap<String, String> getProfileAttributeTranslations(final String locale) {
    // For a locale missing from the table, row returns an empty map instead of null.
    return _cache.get().row(locale);
  }

  @Override
  public void flushCache() {
    _cache.invalidate();
  }

  /**
   * Load the translations as table of [locale][key][value].
   *
   * @return the loaded data, never null
   */
  private ImmutableTable<String, String, String> loadAllProfileTranslations() {
    // These are the same language codes whose files afterPropertiesSet registers with the file
    // watcher.
    final ImmutableSet<String> locales = this._languageService.getAvailableLanguageCode();
    // load the translations of the profile namespaces
    final Map<String, Object> allTranslations = _i18nextService.getTranslation(
        ImmutableList.copyOf(locales),
        PROFILE_NAMESPACES,
        true,
        true);

    // build table while removing duplicates
    final ImmutableTable.Builder<String, String, String> builder = ImmutableTable.builder();

    for (final String locale : locales) {
      // A locale for which the service returned nothing gets an empty translation list and
      // contributes no row.
      final Object translationObject = allTranslations.get(locale);
      final ImmutableList<OneTranslation> translations = (translationObject != null)
          ? Stream.of(translationObject)
              .flatMap(TRANSLATION_MAP_VALUE_TRAVERSE)
              .map(TRANSLATION_PROFILE_VALUE_TRAVERSE)
              .flatMap(TRANSLATION_ENTRY_TRAVERSE)
              .map(TRANSLATION_TRANSFORMER)
              .filter(Objects::nonNull)
              .collect(ImmutableList.toImmutableList())
          : ImmutableList.of();

      // Within one locale, the first text met for a key wins and later duplicates are skipped.
      // This also keeps ImmutableTable.Builder.build from failing on a repeated locale/key cell.
      // Which text is met first follows the iteration order of the nested maps.
      final Set<String> uniqueKeys = Sets.newHashSet();
      for (final OneTranslation ot : translations) {
        if (!uniqueKeys.contains(ot.getKey())) {
          uniqueKeys.add(ot.getKey());
          builder.put(locale, ot.getKey(), ot.getValue());
        }
      }
    }
    LOG.info("all profile translation loaded.");
    return builder.build();
  }

  @Subscribe
  public void onTranslationFileChanged(final FileWatchService.FileChangeEvent event) {
    // Other file-change kinds are ignored, so only the kind registered in afterPropertiesSet
    // flushes this cache.
    if (FileWatchService.FileChangeEvent.PROFILE_TRANSLATION_CHANGED.equals(event)) {
      LOG.info("profile translations changed on the filesystem - flushing profile translation cache");
      this.flushCache();
    }
  }

  @Subscribe
  public void onFlushCacheEvent(final FlushCacheEvent event) {
    LOG.info("global flush cache triggered - flushing profile translation cache");
    this.flushCache();
  }

  @Subscribe
  public void onNewProfileConfiguration(final ProfileAttributeConfigurationChangedEvent event) {
    LOG.info("profile configuration changed - flushing profile translation cache");
    flushCache();
  }

  /**
   * Registers the resource URLs of the same languages and namespaces the loader reads, tagged
   * PROFILE_TRANSLATION_CHANGED. That is the tag onTranslationFileChanged checks for.
   */
  @Override
  public void afterPropertiesSet() {
    // The files of the languages loadAllProfileTranslations loads.
    _fileWatcher.registerWatchesFiles(
        _i18nextService.getResourceURLs(ImmutableList.copyOf(_languageService.getAvailableLanguageCode()), PROFILE_NAMESPACES),
        FileWatchService.FileChangeEvent.PROFILE_TRANSLATION_CHANGED);
  }

}
