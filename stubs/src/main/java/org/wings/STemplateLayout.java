/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.io.IOException;
import java.net.URL;

/**
 * Layout from an HTML template whose named slots take the components added with that name.
 */
public class STemplateLayout implements SLayoutManager {
    private static final long serialVersionUID = 1L;

    private final URL _template;

    /**
     * @throws IOException when the template is missing
     */
    public STemplateLayout(final URL template) throws IOException {
        if (template == null) {
            throw new IOException("template not found");
        }
        _template = template;
    }
}
