/*
 * Checks that the translation manager looks up a text by its original and language code in the
 * translation table and returns the original when no language is given. It also checks that a list
 * of beans is translated without changing the beans passed in. The inserted rows live only inside
 * the test's rolled-back transaction.
 */
package com.ellebex.toro.common.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.common.business.TranslationManager;
import com.ellebex.toro.common.shared.model.Language;

import de.braretix.onx.JucoServerApplication;

import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest(classes = JucoServerApplication.class)
@Transactional
class TranslationManagerImplTest {

    @Autowired
    private TranslationManager _translationManager;

    @Autowired
    private DataSource _dataSource;

    @Test
    void namesAreTranslatedOnCopiesAndFallBackToTheOriginal() {
        new JdbcTemplate(_dataSource).update("insert into translation (original, language_code, text)"
                + " values ('Yes', 'de', 'Ja'), ('Yes', 'fr', 'Oui')");
        assertThat(_translationManager.getTranslation("Yes", "fr")).isEqualTo("Oui");
        // A null language code gives back the original text unchanged.
        assertThat(_translationManager.getTranslation("Yes", null)).isEqualTo("Yes");

        final List<Language> beans = List.of(language("Yes"), language("No"));
        // 'Yes' becomes the 'de' text, not the 'fr' one, and 'No' has no row, so it keeps its
        // name.
        assertThat(_translationManager.translateList(beans, "de")).extracting(Language::getName).containsExactly("Ja", "No");
        // The input beans still hold their original names, so translateList must work on copies.
        assertThat(beans).extracting(Language::getName).containsExactly("Yes", "No");
    }

    /**
     * Builds a bean holding only a name, which is all the name translation needs.
     */
    private static Language language(final String name) {
        final Language language = new Language();
        language.setName(name);
        return language;
    }
}
