package de.braretix.onx.common.shared.server.util;

import com.ellebex.toro.common.shared.server.storage.URLImageFile;

import de.braretix.onx.common.shared.model.PersonId;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.UUID;

public final class StorageServerUtil {

    private StorageServerUtil() {
    }

    /**
     * @return a new name "personid_randomuuid.ext" for a profile image, so a new image never takes
     *         the name of an earlier one
     */
    public static String createRandomFilenameOfProfileImage(final PersonId personId, final String dotExtension) {
        return personId.getId() + "_" + UUID.randomUUID() + dotExtension;
    }

    public static URLImageFile createURLImageFile(final String url) throws MalformedURLException {
        return new URLImageFile(URI.create(url).toURL());
    }
}
