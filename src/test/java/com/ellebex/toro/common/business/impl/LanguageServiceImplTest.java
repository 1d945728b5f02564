/*
 * Checks the language service and the language DAO against rows inserted before each test: three
 * languages, only two of them available, plus German texts for two of the names. The class-level
 * transactional annotation makes Spring's test support roll back each test's transaction, so the
 * rows from the setup don't pile up from one test to the next.
 */
package com.ellebex.toro.common.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.ellebex.toro.common.business.LanguageService;
import com.ellebex.toro.common.integration.persistence.LanguageDAO;
import com.ellebex.toro.common.shared.model.Language;

import de.braretix.onx.JucoServerApplication;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest(classes = JucoServerApplication.class)
@Transactional
class LanguageServiceImplTest {

    @Autowired
    private LanguageService _languageService;

    @Autowired
    private LanguageDAO _languageDAO;

    @Autowired
    private DataSource _dataSource;

    @BeforeEach
    void insertLanguages() {
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        // 'fr' is marked unavailable, so the available-languages and all-languages queries must
        // return different sets.
        jdbc.update("insert into language (id, name, available) values ('da', 'Danish', true),"
                + " ('de', 'German', true), ('fr', 'French', false)");
        // Only 'German' and 'French' get a 'de' text and 'Danish' gets none, so the tests can see
        // that an untranslated name stays as stored.
        jdbc.update("insert into translation (original, language_code, text) values ('German', 'de', 'Deutsch'),"
                + " ('French', 'de', 'Französisch')");
    }

    @Test
    void availableLanguagesAreTranslatedUntranslatedNamesStay() {
        // The expected ids are da and de, in that order; German is translated and Danish is left
        // as it is, and fr is absent because it is unavailable.
        assertThat(_languageService.getAvailableLanguages("de")).extracting(Language::getId, Language::getName)
                .containsExactly(tuple("da", "Danish"), tuple("de", "Deutsch"));
    }

    @Test
    void allLanguagesIncludeTheUnavailable() {
        assertThat(_languageService.getAllLanguages("de")).extracting(Language::getName)
                .containsExactly("Danish", "Deutsch", "Französisch");
    }

    @Test
    void languageCodesStartWithTheDefaultLanguageOnce() {
        // 'de' heads the list just once, even though it is also an available row; fr is absent
        // because it is unavailable.
        assertThat(_languageService.getAvailableLanguageCode()).containsExactly("de", "da");
    }

    @Test
    void languageById() {
        assertThat(_languageDAO.getById("fr")).extracting(Language::getId, Language::getName).containsExactly("fr", "French");
        // An unknown id yields null, not an exception.
        assertThat(_languageDAO.getById("xx")).isNull();
    }
}
