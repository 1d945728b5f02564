package com.ellebex.toro.common.integration.persistence;

import com.ellebex.toro.common.shared.model.Language;

import java.util.List;

/**
 * LanguageServiceImpl caches the two list results under fixed keys and translates them per locale
 * on each read.
 */
public interface LanguageDAO {
    /**
     * return the language with the given id or null if it does not exist.
     *
     * @param id
     * @return language or null
     */
    public Language getById(String id);

    /**
     * Return all available languages.
     *
     * @return
     */
    public List<Language> getAvailableLanguages();

    /**
     * Get all languages without filters
     * @return
     */
    public List<Language> getAllLanguages();
}
