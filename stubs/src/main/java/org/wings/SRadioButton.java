/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

/**
 * A radio button, exclusive within its SButtonGroup.
 */
public class SRadioButton extends SAbstractButton {
    private static final long serialVersionUID = 1L;

    public SRadioButton(final String text) {
        super(text);
    }
}
