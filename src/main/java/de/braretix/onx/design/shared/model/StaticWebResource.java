/*
 * Fixed design resources. Each constant carries its path below the context path, which getPath
 * returns.
 */
package de.braretix.onx.design.shared.model;

/**
 * The design resources every page loads.
 */
public enum StaticWebResource implements WebResource {
    JUCO_MAIN_CSS("design/juco-main.css");

    private final String _path;

    StaticWebResource(final String path) {
        _path = path;
    }

    @Override
    public String getPath() {
        return _path;
    }
}
