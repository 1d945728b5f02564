/*
 * Tests three server utilities. The first turns a list of email wildcards into a regex. The second
 * expands a leading tilde to the user's home directory. The third moves a file into a directory
 * and keeps an existing file of the same name by renaming the new one with a timestamp taken from
 * a supplied clock.
 */
package de.braretix.onx.common.shared.server.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerUtilTest {

    @Test
    void wildcardsListMatchesAnyListedPatternAndNothingWhenEmpty() {
        // Commas, optionally followed by a blank, and semicolons both separate patterns, and each
        // pattern must match a whole address.
        final Pattern pattern = RegExUtilServer.wildcardsListToRegEx("*@company.example, *@*google.com;jane.doe@mail.example");
        assertThat(pattern.matcher("a.b@company.example").matches()).isTrue();
        assertThat(pattern.matcher("x@mail.google.com").matches()).isTrue();
        assertThat(pattern.matcher("jane.doe@mail.example").matches()).isTrue();
        // "." is literal and every wildcard is anchored
        assertThat(pattern.matcher("a@companyXexample").matches()).isFalse();
        assertThat(pattern.matcher("john.doe@mail.example").matches()).isFalse();
        assertThat(RegExUtilServer.wildcardsListToRegEx("*").matcher("any@thing.example").matches()).isTrue();
        // An empty or null list yields a pattern that matches nothing, while "*" matches
        // everything.
        assertThat(RegExUtilServer.wildcardsListToRegEx("").matcher("a@company.example").matches()).isFalse();
        assertThat(RegExUtilServer.wildcardsListToRegEx(null).matcher("a@company.example").matches()).isFalse();
    }

    @Test
    void tildeIsReplacedOnlyAtTheStart() {
        final String home = System.getProperty("user.home");
        assertThat(Filenames.replaceTildeByUserHome("~/locales")).isEqualTo(home + "/locales");
        assertThat(Filenames.replaceTildeByUserHome("~")).isEqualTo(home);
        // A tilde later in the path stays as it is.
        assertThat(Filenames.replaceTildeByUserHome("/opt/~/locales")).isEqualTo("/opt/~/locales");
    }

    @Test
    void moveFileToDirKeepsAnExistingFileOfTheSameName(@TempDir final Path dir) throws IOException {
        final File target = dir.resolve("done/sub").toFile();
        final File first = Files.writeString(dir.resolve("jdoe.png"), "1").toFile();
        // With false, the move fails while done/sub does not exist, and the source file stays in
        // place, because it is moved again below.
        assertThatThrownBy(() -> FileUtils.moveFileToDir(first, target, false, () -> new DateTime(2024, 5, 6, 7, 8, 9)))
            .isInstanceOf(IOException.class);

        // With true, the same move succeeds into the not yet existing done/sub.
        FileUtils.moveFileToDir(first, target, true, () -> new DateTime(2024, 5, 6, 7, 8, 9));
        final File second = Files.writeString(dir.resolve("jdoe.png"), "2").toFile();
        FileUtils.moveFileToDir(second, target, true, () -> new DateTime(2024, 5, 6, 7, 8, 9));

        assertThat(first).doesNotExist();
        assertThat(new File(target, "jdoe.png")).hasContent("1");
        // The clock time 2024-05-06 07:08:09 becomes the suffix _24-05-06_07-08-09 before the
        // extension, and the first file keeps the plain name.
        assertThat(new File(target, "jdoe_24-05-06_07-08-09.png")).hasContent("2");
    }
}
