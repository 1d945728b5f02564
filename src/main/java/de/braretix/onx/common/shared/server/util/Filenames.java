package de.braretix.onx.common.shared.server.util;

import java.io.File;

public final class Filenames {

    private Filenames() {
    }

    /**
     * Replaces a leading "~" (alone or followed by a separator) by the home directory of the user
     * running the server. Other paths are returned unchanged.
     */
    public static String replaceTildeByUserHome(final String path) {
        if (path.equals("~") || path.startsWith("~/") || path.startsWith("~" + File.separator)) {
            return System.getProperty("user.home") + path.substring(1);
        }
        return path;
    }
}
