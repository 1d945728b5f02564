/*
 * Imports each imported person's profile image from a configured folder after a person import. It
 * uploads the image to the storage server under a new random name, points the person record at it
 * and deletes the image it replaces. process checks the folder once, then handles each model
 * alone, so one person's failure never stops the rest. The file name to look for comes from a
 * visitor that picks an id per kind of import model. After a successful upload the source file may
 * be moved to a target folder.
 */
package de.braretix.onx.migration.business.impl;

import com.ellebex.toro.common.shared.server.storage.SaveImageResult;
import com.ellebex.toro.common.shared.server.storage.StorageServerHelper;
import com.ellebex.toro.common.shared.server.storage.URLImageFile;
import com.ellebex.toro.common.shared.util.ImageType;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.io.Files;

import de.braretix.common.clock.Clock;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.server.util.FileUtils;
import de.braretix.onx.common.shared.server.util.StorageServerUtil;
import de.braretix.onx.migration.business.ImportPostProcessor;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.shared.server.model.CSVPersonImportModel;
import de.braretix.onx.migration.shared.server.model.DatabasePersonImportModel;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.migration.shared.server.model.LDAPPersonImportModel;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;
import de.braretix.onx.migration.shared.server.model.PersonImportModelVisitor;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

public class ProfileImageImportPostProcessor
        implements ImportPostProcessor<PersonImportModel<?>>, InitializingBean {

    /**
     * Used both to upload the new image and to delete the person's previous image.
     */
    private final StorageServerHelper _storageServerHelper;

    private final PersonService _personService;

    private final Clock _clock;

    /**
     * Folder searched for image files; process logs and does nothing while it is null or
     * unreadable.
     */
    @Nullable
    private File _imageDirectory;

    /**
     * When false, persons who already have an image are skipped; persons without one are still
     * imported.
     */
    private boolean _allowOverride = true;

    /**
     * Moving needs both this flag and a target folder; either one missing leaves the source file
     * in place.
     */
    private boolean _moveUploadedFile = false;

    @Nullable
    private File _moveUploadedFileTargetDir;

    @Autowired
    public ProfileImageImportPostProcessor(
            final StorageServerHelper storageServerHelper,
            final PersonService personService,
            final Clock clock) {
        this._storageServerHelper = storageServerHelper;
        this._personService = personService;
        this._clock = clock;
    }

    public void setImageDirectory(@Nullable final File imageDirectory) {
        this._imageDirectory = imageDirectory;
    }

    public void setAllowOverride(final boolean allowOverride) {
        this._allowOverride = allowOverride;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this._allowOverride,
                "Property 'allowOverride' is required.");
        // Fails bean start-up when no image folder was set. The setter still accepts null, so
        // process checks the folder again.
        Assert.notNull(this._imageDirectory,
                "Property 'imageDirectory' is required.");
    }

    public void setMoveUploadedFile(final boolean moveUploadedFile) {
        this._moveUploadedFile = moveUploadedFile;
    }

    public void setMoveUploadedFileTargetDir(
            @Nullable final File moveUploadedFileTargetDir) {
        this._moveUploadedFileTargetDir = moveUploadedFileTargetDir;
    }

    @VisibleForTesting
    @Nullable
    public File getMoveUploadedFileTargetDir() {
        return this._moveUploadedFileTargetDir;
    }

    @Override
    public void process(
            final List<? extends PersonImportModel<?>> importModels,
            final ImportUpdateEventCollector importUpdateEventCollector) {
        // A local copy is read once, so the null check and the later use see the same value.
        final File dir = this._imageDirectory;

        // A missing, non-folder or unreadable folder aborts the whole batch before any person is
        // handled. The log shows only the folder name, or an empty string for null.
        if (dir == null || !dir.exists() || !dir.isDirectory()
                || !dir.canRead()) {
            PersonImportService.IMPORT_LOG.error(
                    "Directory {} is not accessible. Aborting import",
                    dir != null ? dir.getName() : "");
            return;
        }

        // Runtime failures are logged with the external id, and the loop goes on to the next
        // person.
        for (final PersonImportModel<?> personImportModel : importModels) {
            try {
                this.processSingleModel(personImportModel);
            } catch (final RuntimeException e) {
                PersonImportService.IMPORT_LOG.error("Could not upload "
                        + "profile image for "
                        + personImportModel.getExternalId(), e);
            }
        }
    }

    private void processSingleModel(
            final PersonImportModel<?> importedPerson) {
        final PersonId personId = importedPerson.getPerson().getId();

        // CSV, database and generic models give their external id; LDAP models give it without the
        // domain.
        final String externalId = importedPerson
                        .accept(GetIdForProfileImageGenerationVisitor.INSTANCE);

        // Read before the upload so the old file can be deleted once the new one is stored.
        final String oldImage = this.getExistingProfileImage(personId);

        if (oldImage != null && !this._allowOverride) {
            PersonImportService.IMPORT_LOG.info(
                    "A profile image exists for person {} and allow override"
                    + " is set to false. Skipping import of profile image.",
                    personId);
            return;
        }

        File[] foundProfileImages = null;
        final File imageDirectory = this._imageDirectory;
        if (imageDirectory != null) {
            // Only exact, case-insensitive names match. For the id "jdoe", "JDOE.PNG" and
            // "jdoe.jpg" match, but "jdoe.bmp" and "jdoe_1.png" do not. listFiles gives null on an
            // I/O error, and that is treated like no match.
            foundProfileImages = imageDirectory.listFiles((java.io.FileFilter) new NameFileFilter(
                    Lists.newArrayList(
                            externalId + ".png", externalId + ".gif",
                            externalId + ".jpeg", externalId + ".jpg"),
                    IOCase.INSENSITIVE));
        }

        if (foundProfileImages != null && foundProfileImages.length > 0) {
            // When several files match, such as "jdoe.png" and "jdoe.jpg", the first in listFiles
            // order is used. File.listFiles does not guarantee any order.
            final File importFile = foundProfileImages[0];

            // The random name keeps the source extension with its case. For "Jdoe.JPG" the suffix
            // passed is ".JPG".
            final String newFilename =
                    StorageServerUtil.createRandomFilenameOfProfileImage(
                            personId,
                            "." + Files.getFileExtension(
                                    importFile.getName()));

            // The person record, the deletion of the old image and the move all wait for a
            // successful upload. If the upload fails, the previous image stays in use and the
            // source file stays for another run.
            if (this.uploadProfileImage(personId, importFile,
                    newFilename)) {
                this._personService.updateImage(personId, newFilename);

                if (oldImage != null) {
                    // The stored old filename is deleted under the same user-image path that the
                    // new image is saved to.
                    this._storageServerHelper
                            .deleteFileOnStorageServerPermanently(
                                    ImageType.USER_IMAGE.getPath(),
                                    oldImage);
                    PersonImportService.IMPORT_LOG.info(
                            "Removed old image {} of person {}", oldImage,
                            personId);
                }

                this.moveFile(importFile);
            }
        }
    }

    /**
     * A failed move is only logged, so the upload and record update already done stay in place.
     */
    private void moveFile(final File file) {
        final File targetDir = this._moveUploadedFileTargetDir;

        if (this._moveUploadedFile && targetDir != null) {
            try {
                FileUtils.moveFileToDir(
                        file, targetDir, true, this._clock);
                PersonImportService.IMPORT_LOG.info(
                        "Successfully moved file {} to dir {}", file.getName(),
                        targetDir.getAbsolutePath());
            } catch (final IOException e) {
                PersonImportService.IMPORT_LOG
                        .error("Could not move file " + file.getName(), e);
            }
        } else {
            PersonImportService.IMPORT_LOG.info(
                    "File moval not activated. Not moving " + file.getName());
        }
    }

    /**
     * Gives null both when the person is not found and when the person has no image; callers treat
     * both as "no old image".
     */
    @Nullable
    private String getExistingProfileImage(final PersonId personId) {
        final DBPerson dbPerson = this._personService.getPersonById(personId);
        return dbPerson != null ? dbPerson.getImage() : null;
    }

    /**
     * Turns the local file into a file: URL string, wraps it as a URL image file and saves it
     * under the user-image path with the helper's default sizes. Gives false when the storage
     * result is not ok or the URL cannot be built, and true otherwise.
     */
    private boolean uploadProfileImage(final PersonId personId,
            final File importFile, final String newFilename) {
        try {
            PersonImportService.IMPORT_LOG.info(
                    "Starting uploading profile image {} of person {} to {}",
                    importFile, personId, newFilename);
            final URLImageFile imageFile = StorageServerUtil
                    .createURLImageFile(
                            importFile.toURI().toURL().toString());

            final SaveImageResult result =
                    this._storageServerHelper.saveFileOnStorageServer(
                            imageFile, ImageType.USER_IMAGE.getPath(),
                            newFilename, StorageServerHelper.DEFAULT_IMAGE_SIZES,
                            true);
            if (!result.isOk()) {
                PersonImportService.IMPORT_LOG.error(
                        "Error occured while uploading profile image"
                                + " {} of person {}: {}",
                        importFile, personId, result.getMessage());
                return false;
            }
            PersonImportService.IMPORT_LOG.info(
                    "Successfully uploaded profile image {} of person {}"
                    + " to {}",
                    importFile, personId, newFilename);
        } catch (final MalformedURLException e) {
            PersonImportService.IMPORT_LOG.error(
                    "Could not open profile image {} for person {}",
                    new Object[] {importFile, personId}, e);
            return false;
        }
        return true;
    }

    /**
     * A stateless single-instance visitor that picks, per model kind, the id used as the image
     * file's base name.
     */
    private enum GetIdForProfileImageGenerationVisitor
            implements
            PersonImportModelVisitor<String> {
        INSTANCE;

        @Override
        public String visitCSVPersonImportModel(
                final CSVPersonImportModel importModel) {
            return importModel.getExternalId();
        }

        @Override
        public String visitLDAPPersonImportModel(
                final LDAPPersonImportModel importModel) {
            return importModel.getExternalIdWithoutDomain();
        }

        @Override
        public String visitDatabasePersonImportModel(
                final DatabasePersonImportModel importModel) {
            return importModel.getExternalId();
        }

        @Override
        public String visitGenericPersonImportModel(
                final GenericPersonImportModel importModel) {
            return importModel.getExternalId();
        }
    }

}
