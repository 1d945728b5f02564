/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

/**
 * An icon read from a class path resource.
 */
public class SResourceIcon implements SIcon {
    private static final long serialVersionUID = 1L;

    private final String _resourceName;

    public SResourceIcon(final String resourceName) {
        _resourceName = resourceName;
    }
}
