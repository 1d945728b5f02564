package com.ellebex.toro.common.shared.server.storage;

import java.net.URL;

/**
 * An image to be stored, read from its URL when it is uploaded.
 */
public class URLImageFile {

    private final URL _url;

    public URLImageFile(final URL url) {
        _url = url;
    }

    public URL getUrl() {
        return _url;
    }
}
