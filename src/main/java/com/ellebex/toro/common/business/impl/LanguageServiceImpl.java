/*
 * Serves language lists and codes through a read-through cache. Each method looks up a fixed key
 * in the single GENERIC Ehcache region, loads from LanguageDAO on a miss and stores the result,
 * then post-processes it. Both lists are cached untranslated and passed to TranslationManager on
 * every call, so one cache entry serves all locales. The code set is cached without the default
 * language, which is taken from Settings and put first on each call.
 */
package com.ellebex.toro.common.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.cache.CacheClient;
import com.ellebex.toro.cache.ehcache.EhCacheName;
import com.ellebex.toro.cache.ehcache.EhcacheClient;
import com.ellebex.toro.common.business.LanguageService;
import com.ellebex.toro.common.business.TranslationManager;
import com.ellebex.toro.common.integration.persistence.LanguageDAO;
import com.ellebex.toro.common.shared.model.Language;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LanguageServiceImpl implements LanguageService {

	/**
	 * Cache region name for this Service-class.
	 */
	public enum LanguageServiceCacheName implements EhCacheName {
		/**
		 * All language data is cached in a single cache.
		 */
		GENERIC("Language.Generic");

		private final String _cacheName;

		LanguageServiceCacheName(final String cacheName) {
			_cacheName = cacheName;
		}

		@Override
		public String getCacheName() {
			return _cacheName;
		}

		@Override
		public int getMaxElements() {
			// Ten entries leave room for the three keys this class stores in the region.
			return 10;
		}

		@Override
		public long getTimeToLiveSeconds() {
			return CacheClient.LONG_LIFETIME;
		}
	}

	/**
	 * All three keys share the GENERIC region, so they must stay distinct or the entries overwrite
	 * each other.
	 */
	private static final String CACHE_KEY_AVAILABLE_LANGUAGES = "Avail";
	private static final String LANGUAGE_ALL = "LanguageAll";
	private static final String CACHE_KEY_AVAILABLE_LANGUAGES_CODE = "AvailableCode";

	private final EhcacheClient _cache;
	private final LanguageDAO _languageDAO;
	private final TranslationManager _translationManager;
	private final Settings _settings;

	@Autowired
	public LanguageServiceImpl(final EhcacheClient cache, final LanguageDAO languageDAO, final Settings settings, final TranslationManager translationManager) {
		_cache = cache;
		_languageDAO = languageDAO;
		_settings = settings;
		_translationManager = translationManager;
	}

	@Override
	public List<Language> getAvailableLanguages(final String localeId) {
		List<Language> cached = _cache.get(LanguageServiceCacheName.GENERIC, CACHE_KEY_AVAILABLE_LANGUAGES);

		if(cached == null) {
			cached = _languageDAO.getAvailableLanguages();
			// An empty list from the DAO is still non-null, so it is cached and served until the
			// entry expires.
			_cache.add(LanguageServiceCacheName.GENERIC, CACHE_KEY_AVAILABLE_LANGUAGES, cached);
		}
		// TranslationManagerImpl copies each bean before renaming it, so the cached list keeps its
		// untranslated names.
		return _translationManager.translateList(cached, localeId);
	}



	@Override
	public List<Language> getAllLanguages(final String localeId) {
		List<Language> cached = _cache.get(LanguageServiceCacheName.GENERIC, LANGUAGE_ALL);

		if(cached == null) {
			cached = _languageDAO.getAllLanguages();
			_cache.add(LanguageServiceCacheName.GENERIC, LANGUAGE_ALL, cached);
		}
		return _translationManager.translateList(cached, localeId);
	}

	@Override
	public ImmutableSet<String> getAvailableLanguageCode() {
		ImmutableSet<String> availableLanguageCodes = _cache.get(LanguageServiceCacheName.GENERIC, CACHE_KEY_AVAILABLE_LANGUAGES_CODE);

		if(availableLanguageCodes == null) {
			// This reads the DAO directly rather than getAvailableLanguages, so no translation is
			// done and the list entry is not touched.
			final Collection<Language> availableLanguages = _languageDAO.getAvailableLanguages();
			final ImmutableSet.Builder<String> newLanguageCodes = ImmutableSet.builder();
			for (final Language l: availableLanguages) {
				// Each language's id serves as its code.
				newLanguageCodes.add(l.getId());
			}
			availableLanguageCodes = newLanguageCodes.build();
			_cache.add(LanguageServiceCacheName.GENERIC, CACHE_KEY_AVAILABLE_LANGUAGES_CODE, availableLanguageCodes);
		}
		// The default language goes first. ImmutableSet skips later duplicates and keeps insertion
		// order, so default "en" with cached codes [de, en] gives [en, de].
		return ImmutableSet.<String> builder()
				.add(_settings.defaultLanguage())
				.addAll(availableLanguageCodes).build();
	}

}
