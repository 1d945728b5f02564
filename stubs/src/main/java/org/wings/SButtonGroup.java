/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Buttons of which at most one is selected.
 */
public class SButtonGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<SAbstractButton> _buttons = new ArrayList<>();

    public void add(final SAbstractButton button) {
        _buttons.add(button);
        button._group = this;
    }

    void deselectAllBut(final SAbstractButton selected) {
        for (SAbstractButton button : _buttons) {
            if (button != selected) {
                button.setSelected(false);
            }
        }
    }
}
