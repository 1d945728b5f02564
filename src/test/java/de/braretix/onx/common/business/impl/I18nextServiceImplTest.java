/*
 * Tests how the i18next service builds translations per language and namespace. It merges JSON
 * files from the configured folder with other sources: classpath JSON, built-in wording and role
 * translations from the database. The class is transactional, so the inserted rows are rolled
 * back, while the folder is a real directory under the JVM temp dir and is deleted after each
 * test.
 */
package de.braretix.onx.common.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import de.braretix.onx.common.business.I18nextService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.FileSystemUtils;

/**
 * The same placeholder feeds _folder, so the test writes exactly where the service reads.
 */
@SpringBootTest(properties = "i18n.json.path=${java.io.tmpdir}/juco-i18n-test")
@Transactional
class I18nextServiceImplTest {

    @Autowired
    private I18nextService _i18nextService;

    @Autowired
    private DataSource _dataSource;

    @Value("${i18n.json.path}")
    private File _folder;

    @AfterEach
    void deleteFolder() {
        // Rollback does not undo files, so the folder is removed here to keep later tests
        // unaffected.
        FileSystemUtils.deleteRecursively(_folder);
    }

    @Test
    void folderFilesAreMergedOverClasspathAndCodeWordingPerLanguageAndNamespace() throws Exception {
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        jdbc.update("insert into person_roles (name) values ('junit-role')");
        jdbc.update("insert into person_role_translations (role_name, language, text) values ('junit-role', 'de', 'Rolle')");
        Files.createDirectories(_folder.toPath());
        Files.writeString(_folder.toPath().resolve("profile-custom_de.json"),
                "{\"profileAttribute\": {\"career\": \"Laufbahn\"}, \"terms\": {\"termsHeader\": \"Nutzungsbedingungen\"}}");

        // de-AT is expected to reduce to de, and xx, which has no translations, to yield no entry
        // at all.
        final Map<String, Object> result = _i18nextService.getTranslation(List.of("de-AT", "en", "xx"),
                List.of("profile-custom", "search-filters"), false, true);

        assertThat(result).containsOnlyKeys("de", "en");
        assertThat(get(result, "de", "profile-custom", "profileAttribute")).isEqualTo(Map.of("career", "Laufbahn"));
        // termsHeader comes from the folder file while termsText is still present, so the merge
        // works key by key and does not replace the whole terms object.
        assertThat(get(result, "de", "profile-custom", "terms")).containsEntry("termsHeader", "Nutzungsbedingungen")
                .containsEntry("termsText", "Please read and accept the terms of use.");
        assertThat(get(result, "de", "profile-custom", "roles")).containsEntry("junit-role", "Rolle");
        assertThat(get(result, "de", "search-filters", "searchFilters")).containsOnlyKeys("filter");
        assertThat(get(result, "en", "profile-custom", "profileAttribute")).isEmpty();
        // The role has only a German translation, so the English roles map lacks it.
        assertThat(get(result, "en", "profile-custom", "roles")).doesNotContainKey("junit-role");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> get(final Map<String, Object> map, final String... keys) {
        Map<String, Object> value = map;
        for (final String key : keys) {
            value = (Map<String, Object>) value.get(key);
        }
        return value;
    }
}
