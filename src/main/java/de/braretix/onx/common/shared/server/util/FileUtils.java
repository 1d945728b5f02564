package de.braretix.onx.common.shared.server.util;

import com.google.common.io.Files;

import de.braretix.common.clock.Clock;

import java.io.File;
import java.io.IOException;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class FileUtils {

    private static final DateTimeFormatter TIMESTAMP_FORMAT = DateTimeFormat.forPattern("yy-MM-dd'_'HH-mm-ss");

    private FileUtils() {
    }

    /**
     * Moves the file into the target directory, keeping its name. If a file of that name is
     * already there, the moved file gets the clock's current time before its extension
     * ("name_yy-MM-dd_HH-mm-ss.ext"), so earlier files are kept.
     *
     * @param createTargetDir whether a missing target directory is created; if false, a missing
     *            directory fails the move
     * @throws IOException if the directory is missing or cannot be created, or the move fails
     */
    public static void moveFileToDir(final File file, final File targetDir, final boolean createTargetDir,
            final Clock clock) throws IOException {
        if (!targetDir.isDirectory() && !(createTargetDir && targetDir.mkdirs())) {
            throw new IOException("target directory does not exist and was not created: " + targetDir.getAbsolutePath());
        }
        File target = new File(targetDir, file.getName());
        if (target.exists()) {
            final String extension = Files.getFileExtension(file.getName());
            target = new File(targetDir, Files.getNameWithoutExtension(file.getName()) + "_"
                + TIMESTAMP_FORMAT.print(clock.now()) + (extension.isEmpty() ? "" : "." + extension));
        }
        java.nio.file.Files.move(file.toPath(), target.toPath());
    }
}
