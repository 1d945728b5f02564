/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

/**
 * A push button.
 */
public class SButton extends SAbstractButton {
    private static final long serialVersionUID = 1L;

    public SButton(final String text) {
        super(text);
    }
}
