/*
 * Checks the profile attribute translations read from JSON files in a temp folder set by
 * i18n.json.path, and that the running service notices edited files. The first test builds its own
 * service over the shared beans and expects the profile-custom file to override the
 * profile-attributes-default file. The second test waits for the application's service, wrapped as
 * a Mockito spy, to have flushCache called. The folder is deleted after each test so no files
 * carry over.
 */
package de.braretix.onx.profile.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.ellebex.toro.common.business.LanguageService;

import de.braretix.onx.common.business.FileWatchService;
import de.braretix.onx.common.business.I18nextService;
import de.braretix.onx.common.cache.SingleValueWarmedUpCacheFactory;
import de.braretix.onx.profile.business.ProfileAttributeTranslationService;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.util.FileSystemUtils;

/**
 * Spring resolves ${java.io.tmpdir} from the system properties, so the folder lies under the
 * system temp directory.
 */
@SpringBootTest(properties = "i18n.json.path=${java.io.tmpdir}/juco-i18n-test")
class ProfileAttributeTranslationServiceImplTest {

    @Autowired
    private I18nextService _i18nextService;

    @Autowired
    private LanguageService _languageService;

    @Autowired
    private FileWatchService _fileWatchService;

    @Autowired
    private SingleValueWarmedUpCacheFactory _cacheFactory;

    /**
     * The spy wraps the real bean, which keeps its behaviour while verify can see the calls made
     * on it.
     */
    @MockitoSpyBean
    private ProfileAttributeTranslationService _programService;

    /**
     * The same folder as the property, injected as a File for writing and deleting.
     */
    @Value("${i18n.json.path}")
    private File _folder;

    @AfterEach
    void deleteFolder() {
        FileSystemUtils.deleteRecursively(_folder);
    }

    @Test
    void customTextsOverrideTheDefaultNamespaceOfTheDefaultLanguage() throws Exception {
        Files.createDirectories(_folder.toPath());
        // The default German file has career and skills; the custom file overrides only career, so
        // the expected map is career to Laufbahn and skills taken from the default.
        Files.writeString(_folder.toPath().resolve("profile-attributes-default_de.json"),
                "{\"profileAttribute\": {\"career\": \"Karriere\", \"skills\": \"Fähigkeiten\"}}");
        Files.writeString(_folder.toPath().resolve("profile-custom_de.json"), "{\"profileAttribute\": {\"career\": \"Laufbahn\"}}");

        // a service of its own, as the program's loaded its texts at start
        final ProfileAttributeTranslationService service =
                new ProfileAttributeTranslationServiceImpl(_i18nextService, _languageService, _fileWatchService, _cacheFactory);

        assertThat(service.getProfileAttributeTranslations("de")).isEqualTo(Map.of("career", "Laufbahn", "skills", "Fähigkeiten"));
        // The all-languages view also yields only the custom text for career, with no default
        // entry beside it.
        assertThat(service.getAllProfileAttributeTranslations().get("career")).containsExactly("Laufbahn");
    }

    @Test
    void theProgramNoticesAnEditedGermanTranslation() throws Exception {
        Files.createDirectories(_folder.toPath());
        Files.writeString(_folder.toPath().resolve("profile-custom_de.json"), "{\"profileAttribute\": {\"career\": \"Laufbahn\"}}");

        // Waits up to 30 seconds and passes as soon as flushCache has been called on the
        // application's service after the custom file was written.
        verify(_programService, timeout(30_000)).flushCache();
    }
}
