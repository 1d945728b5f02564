/*
 * Tests I18nServiceImpl proxies for constant and message interfaces. Before each test a site
 * bundle is written to a temporary folder, and a URLClassLoader over that folder becomes the
 * thread's context class loader; after each test the old loader is put back. The service and the
 * test share one ResourceBundlePropertyHandler, so the test can send the flush event straight to
 * the handler that the proxies read through. One test checks the lookup rules and the other checks
 * reloading.
 */
package de.braretix.onx.common.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.common.shared.i18n.BasicMessages;
import com.ellebex.toro.common.shared.i18n.DateAndTimeConstants;
import com.ellebex.toro.common.shared.i18n.ExceptionConstants;
import com.ellebex.toro.server.business.event.FlushCacheEvent;

import de.braretix.onx.common.business.ResourceBundlePropertyHandler;
import de.braretix.onx.common.business.ServerLocalizedMessages;
import de.braretix.onx.common.shared.i18n.BasicConstants;
import de.braretix.onx.migration.shared.i18n.ImportMessages;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class I18nServiceImplTest {

    @TempDir
    Path _dir;

    /**
     * Captured when the instance is built, before siteBundle swaps the loader, so restore puts
     * back the loader this test started with.
     */
    private final ClassLoader _original = Thread.currentThread().getContextClassLoader();
    private final ResourceBundlePropertyHandler _handler = new ResourceBundlePropertyHandler();
    private final I18nServiceImpl _service = new I18nServiceImpl(_handler);

    /** A site bundle locales/toro_fr.properties beside the shipped ones. */
    @BeforeEach
    void siteBundle() throws Exception {
        Files.createDirectories(_dir.resolve("locales"));
        Files.writeString(_dir.resolve("locales/toro_fr.properties"), "hide=Masquer\n");
        // The temporary folder is the root URL, so the resource locales/toro_fr.properties
        // resolves inside it. The original loader is the parent, so shipped bundles stay visible.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { _dir.toUri().toURL() }, _original));
    }

    @AfterEach
    void restore() {
        Thread.currentThread().setContextClassLoader(_original);
    }

    @Test
    void proxiesGiveBundleTextElseDefaultAndFillMessages() {
        // fr_CA finds the text of toro_fr, so a locale with a country is expected to fall back to
        // its language bundle.
        assertThat(_service.createProxy(BasicConstants.class, "fr_CA").hide()).isEqualTo("Masquer");
        // The shipped standard bundle, read by a handler that knows no defaults.
        assertThat(new ResourceBundlePropertyHandler().getPropertyStringRepresentation(BasicConstants.class, "secretItem", "de"))
                .isEqualTo("Hidden");
        assertThat(_service.createProxy(ImportMessages.class, "de").importFinished()).isEqualTo("Import finished.");
        // A null locale gets the default text, and MessageFormat fills in the argument.
        assertThat(_service.createProxy(BasicMessages.class, null).loadingApplicationXPleaseWait("Intranet"))
                .isEqualTo("Loading \"Intranet\". Please wait...");
        // Messages always go through MessageFormat, constants never.
        assertThat(_service.createProxy(DateAndTimeConstants.class, "fr").relDateFormatYesterday()).isEqualTo("'yesterday at' h:mm a");
        // The apostrophe survives because constants skip MessageFormat, which would read a lone
        // quote as an escape and drop it.
        assertThat(_service.createProxy(ExceptionConstants.class, "fr").objectDoesntExist()).contains("you're");
        // fr is listed only because the site bundle exists.
        assertThat(_service.getAvailableLanguages()).containsExactly("en", "fr");

        final ServerLocalizedMessages messages = _service.getLocalizedMessages("fr");
        assertThat(messages.getLocale()).isEqualTo("fr");
        assertThat(messages.csvExportConstants()).isNotNull();
        assertThat(messages.notificationCenterMessages()).isNotNull();
    }

    @Test
    void flushCacheEventRereadsTheBundles() throws Exception {
        final BasicConstants french = _service.createProxy(BasicConstants.class, "fr");
        assertThat(french.hide()).isEqualTo("Masquer");
        Files.writeString(_dir.resolve("locales/toro_fr.properties"), "hide=Cacher\n");
        // Rewriting the file alone does not change the text, so bundle contents are cached between
        // calls.
        assertThat(french.hide()).isEqualTo("Masquer");

        _handler.onFlushCacheEvent(new FlushCacheEvent());
        // The same proxy, created before the flush, now returns the new text, so proxies read
        // through the handler on each call and do not copy values when they are built.
        assertThat(french.hide()).isEqualTo("Cacher");
    }
}
