/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.io.Serializable;

/**
 * Base of all components: enabled and visible state, font and tool tip.
 */
public class SComponent implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean _enabled = true;
    private boolean _visible = true;
    private SFont _font;
    private String _toolTipText;
    private boolean _showAsFormComponent = true;

    public void setEnabled(final boolean enabled) {
        _enabled = enabled;
    }

    public void setVisible(final boolean visible) {
        _visible = visible;
    }

    public void setFont(final SFont font) {
        _font = font;
    }

    public void setToolTipText(final String toolTipText) {
        _toolTipText = toolTipText;
    }

    /**
     * false shows the component as a link that fires at once instead of a form field.
     */
    public void setShowAsFormComponent(final boolean showAsFormComponent) {
        _showAsFormComponent = showAsFormComponent;
    }
}
