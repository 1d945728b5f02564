/*
 * Tests the config file service and the config service that reads from it, using JSON with
 * authorities, rules that map path patterns to boolean expressions, and options per path pattern.
 * The first test loads a temporary file through the service by hand. The second feeds malformed
 * JSON straight to loadConfigFiles and checks the file name, line and column in the error. The
 * third runs the beans in a small application context with the real file watcher. It checks that a
 * change is picked up and that a broken file is logged while the previous config stays in use.
 */
package de.braretix.onx.common.business.configfile.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;
import static org.mockito.Mockito.mock;

import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.business.FileWatchService;
import de.braretix.onx.common.business.configfile.ConfFile;
import de.braretix.onx.common.business.configfile.LoadConfigFileException;
import de.braretix.onx.common.business.configfile.boolexpr.BoolContexts;
import de.braretix.onx.common.business.configfile.boolexpr.BoolExpr;
import de.braretix.onx.common.business.configfile.parser.ConfFileSource;
import de.braretix.onx.common.business.configfile.pathmatcher.Path;
import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.common.business.impl.FileWatchServiceImpl;
import de.braretix.onx.common.shared.model.NameAndParam;
import de.braretix.onx.design.shared.model.ThemeAttributeType;
import de.braretix.onx.person.business.PersonRoleService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.core.io.DefaultResourceLoader;

class ConfigServiceImplTest {

    @Test
    void answersOptionsAndRulesOfTheConfigFile(@TempDir final java.nio.file.Path dir) throws Exception {
        final java.nio.file.Path file = Files.writeString(dir.resolve("conf.json"), "{\"authorities\": [\"admin\", \"edit(own)\"],"
                + " \"rules\": {\"profile/**\": false, \"profile/*/edit\": {\"or\": [\"admin\", {\"not\": \"edit(own)\"}]}},"
                + " \"options\": {\"global/*\": {\"EDITABLE_THEME_ATTRIBUTES\": [\"PRIMARY_COLOR\"]},"
                + " \"global/settings\": {\"EDITABLE_THEME_ATTRIBUTES\": [\"LOGO\"]}}}");
        // Built by hand, so afterPropertiesSet must be called to load the file; the file watcher
        // is a mock, so changes aren't followed here.
        final ConfigFileServiceImpl configFileService = new ConfigFileServiceImpl(
                new String[] {file.toUri().toString()}, new DefaultResourceLoader(), mock(FileWatchService.class));
        configFileService.afterPropertiesSet();

        assertThat(new ConfigServiceImpl(configFileService, mock(PersonRoleService.class)).getEditableThemeAttributes())
                .containsExactly(ThemeAttributeType.LOGO);
        final ConfFile conf = configFileService.getConfigFile();
        final BoolExpr edit = conf.getAction(Path.parse("profile/7/edit"));
        assertThat(edit.eval(BoolContexts.singleMatch("admin"))).isEqualTo(BoolExpr.TRUE);
        // With edit(own) and no admin, not(edit(own)) is false, so the rule is false.
        assertThat(edit.eval(BoolContexts.multiMatch(ImmutableSet.of(new NameAndParam("edit", "own"))))).isEqualTo(BoolExpr.FALSE);
        assertThat(conf.getAction(Path.parse("profile/7"))).isEqualTo(BoolExpr.FALSE);
        assertThat(conf.isActionPathDefined(Path.parse("news/1"))).isFalse();
        // A path that no rule covers counts as undefined and evaluates to TRUE.
        assertThat(conf.getAction(Path.parse("news/1"))).isEqualTo(BoolExpr.TRUE);
    }

    @Test
    void malformedFilesFailWithTheirPosition() {
        // No config file URLs are given, because the tests load their sources directly.
        final ConfigFileServiceImpl service = new ConfigFileServiceImpl(new String[0], new DefaultResourceLoader(), mock(FileWatchService.class));
        // Positions are a line counted from 1 and a column counted from 0: the opening quote of
        // nobody is the 17th character, so column 16.
        assertThatThrownBy(() -> load(service, "{\"rules\": {\"a\": \"nobody\"}}"))
                .isInstanceOf(LoadConfigFileException.class).hasMessage("conf.json 1:16 unknown variable nobody");
        assertThatThrownBy(() -> load(service, "{\"options\": {\"a\":\n {\"EDITABLE_THEME_ATTRIBUTES\": [\"LOGO\", 3]}}}"))
                .isInstanceOf(LoadConfigFileException.class).hasMessage("conf.json 2:40 Expected a string, but got: 3");
        // The trailing comma makes the closing brace at column 21 the error; only the position at
        // the start of the message is compared.
        assertThatThrownBy(() -> load(service, "{\"rules\": {\"a\": true,}}"))
                .isInstanceOf(LoadConfigFileException.class).hasMessageStartingWith("conf.json 1:21 ");
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void aChangedFileIsReloadedAMalformedOneIsReportedAndTheOldStays(@TempDir final java.nio.file.Path dir, final CapturedOutput output)
            throws Exception {
        // The file starts as an empty object, so no theme attributes are editable yet.
        final java.nio.file.Path file = Files.writeString(dir.resolve("conf.json"), "{}");
        // The runner wires the event bus, the real file watcher and both services, with the file
        // URI as the juco.configFiles property, and closes the context after the lambda.
        new ApplicationContextRunner().withPropertyValues("juco.configFiles=" + file.toUri())
                .withBean(JCEventBus.class).withBean(FileWatchServiceImpl.class).withBean(ConfigFileServiceImpl.class)
                .withBean(ConfigServiceImpl.class).withBean(PersonRoleService.class, () -> mock(PersonRoleService.class)).run(context -> {
                    final ConfigServiceImpl configService = context.getBean(ConfigServiceImpl.class);
                    Files.writeString(file, "{\"options\": {\"global/settings\": {\"EDITABLE_THEME_ATTRIBUTES\": [\"LOGO\"]}}}");
                    // Waits up to 30 seconds for the watcher to notice the rewrite and for the
                    // service to reload it.
                    await().atMost(Duration.ofSeconds(30)).until(() -> !configService.getEditableThemeAttributes().isEmpty());

                    // The same trailing-comma error as above; the logged position shows that the
                    // reload was tried.
                    Files.writeString(file, "{\"rules\": {\"a\": true,}}");
                    await().atMost(Duration.ofSeconds(30)).until(() -> output.getOut().contains("conf.json 1:21 "));
                    // The malformed file didn't replace the loaded config, so LOGO is still
                    // editable.
                    assertThat(configService.getEditableThemeAttributes()).containsExactly(ThemeAttributeType.LOGO);
                });
    }

    /**
     * Wraps the JSON as UTF-8 bytes in a source named conf.json, which is why each error message
     * starts with that name.
     */
    private static void load(final ConfigFileServiceImpl service, final String json) {
        service.loadConfigFiles(new ConfFileSource("conf.json", new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
    }
}
