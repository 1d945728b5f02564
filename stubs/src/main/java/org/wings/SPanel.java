/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

/**
 * A plain container; without a layout it places its components one after the other.
 */
public class SPanel extends SContainer {
    private static final long serialVersionUID = 1L;

    public SPanel() {
        this(null);
    }

    public SPanel(final SLayoutManager layout) {
        super(layout);
    }
}
