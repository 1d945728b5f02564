package de.braretix.onx.common.business.configfile.parser;

import java.io.InputStream;

/**
 * The content of one config file and the name its positions carry; the parser closes the stream.
 */
public final class ConfFileSource {

    private final String _name;
    private final InputStream _inputStream;

    public ConfFileSource(final String name, final InputStream inputStream) {
        _name = name;
        _inputStream = inputStream;
    }

    public String getName() {
        return _name;
    }

    public InputStream getInputStream() {
        return _inputStream;
    }
}
