/*
 * Starts a stub platform storage server once for the class and points the internal storage URL at
 * it. It then runs single-person imports with the profile image post-processor, which picks up a
 * file named after the external id from an images directory. The test checks the upload, the
 * 48-pixel scaled copy and the move of the source file into the done directory. It also checks
 * that a file the server refuses stays in place, and that a new image removes the previous one
 * with its scaled copy.
 */
package de.braretix.onx.migration.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.toro.common.shared.server.storage.StorageServerHelper;
import com.google.common.collect.ImmutableListMultimap;

import de.braretix.common.clock.Clock;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.person.business.PersonService;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.jspecify.annotations.Nullable;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.transaction.annotation.Transactional;

import stubs.PlatformServers;

@SpringBootTest
@Transactional
class ProfileImageImportPostProcessorTest {

    private static PlatformServers _platform;

    @Autowired
    private ApplicationContext _context;
    @Autowired
    private StorageServerHelper _storageServerHelper;
    @Autowired
    private PersonService _personService;
    @Autowired
    private PersonImportMappingDAO _mappingDAO;
    @Autowired
    private Clock _clock;

    @TempDir
    private Path _dir;

    @DynamicPropertySource
    static void storageServer(final DynamicPropertyRegistry registry) throws IOException {
        _platform = PlatformServers.start(0, "24.12");
        // The storage URL is built from the port the started server reports.
        registry.add("just-storage.internal.url", () -> "http://localhost:" + _platform.getPort() + "/storage/internal");
    }

    @AfterAll
    static void stopStorageServer() {
        _platform.stop();
    }

    @SuppressWarnings("unchecked")
    private @Nullable String importWithImage(final String externalId, final TenantId tenant) throws ImportException {
        final PersonImportServiceImpl<GenericPersonImportModel> importService =
                _context.getAutowireCapableBeanFactory().createBean(PersonImportServiceImpl.class);
        importService.setImportDataProvider(new GenericPersonImportDataProvider(externalId, tenant,
                Map.of("firstname", "Ada", "lastname", "Lovelace", "email", externalId + "@example.org"),
                ImmutableListMultimap.of()));
        final ProfileImageImportPostProcessor images =
                new ProfileImageImportPostProcessor(_storageServerHelper, _personService, _clock);
        images.setImageDirectory(_dir.resolve("images").toFile());
        images.setMoveUploadedFile(true);
        images.setMoveUploadedFileTargetDir(_dir.resolve("done").toFile());
        importService.setPostProcessors(List.of(images));
        importService.importPersons(new ImportSettings(tenant));
        return _personService.getPersonById(_mappingDAO.getInternalId(externalId)).getImage();
    }

    @Test
    void theImageNamedAfterThePersonIsStoredAndReplacesTheOldOne() throws Exception {
        final TenantId tenant = new TenantId(UUID.randomUUID());
        final Path images = Files.createDirectories(_dir.resolve("images"));
        final Path stored = _platform.getStorage().resolve("userimages");
        // A 4x2 PNG with an upper-case extension; the stored name keeps that extension.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", images.resolve("api-ada.PNG").toFile());
        // A text file with a .jpg name, which cannot be decoded as an image.
        Files.writeString(images.resolve("api-bob.jpg"), "not an image");

        final String first = importWithImage("api-ada", tenant);
        assertThat(first).endsWith(".PNG");
        assertThat(stored.resolve(first)).exists();
        // The "48" subfolder holds a scaled copy that keeps the aspect ratio: 4x2 at width 48
        // gives height 24.
        assertThat(ImageIO.read(stored.resolve("48").resolve(first).toFile()).getHeight()).isEqualTo(24);
        // With moving enabled, the source file leaves images/ and lands in done/.
        assertThat(images.resolve("api-ada.PNG")).doesNotExist();
        assertThat(_dir.resolve("done").resolve("api-ada.PNG")).exists();

        // the storage server refuses it: no image, and the file stays for another run
        assertThat(importWithImage("api-bob", tenant)).isNull();
        assertThat(images.resolve("api-bob.jpg")).exists();

        // A new GIF for the same person; the earlier PNG was already moved away.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", images.resolve("api-ada.gif").toFile());
        final String second = importWithImage("api-ada", tenant);
        assertThat(second).endsWith(".gif").isNotEqualTo(first);
        assertThat(stored.resolve(second)).exists();
        // Replacing the image deletes both the old original and its 48-pixel copy from storage.
        assertThat(stored.resolve(first)).doesNotExist();
        assertThat(stored.resolve("48").resolve(first)).doesNotExist();
    }
}
