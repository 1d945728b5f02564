package com.ellebex.toro.common.shared.util;

/**
 * The kinds of images kept on the storage server, each in its own folder.
 */
public enum ImageType {

    USER_IMAGE("userimages");

    private final String _path;

    ImageType(final String path) {
        _path = path;
    }

    /** @return the folder of this kind of image on the storage server */
    public String getPath() {
        return _path;
    }
}
