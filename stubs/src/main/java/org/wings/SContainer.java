/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.util.ArrayList;
import java.util.List;

/**
 * A component holding other components, each with the constraint (e.g. a template slot name) it
 * was added with.
 */
public class SContainer extends SComponent {
    private static final long serialVersionUID = 1L;

    private final SLayoutManager _layout;
    private final List<SComponent> _components = new ArrayList<>();
    private final List<Object> _constraints = new ArrayList<>();

    public SContainer(final SLayoutManager layout) {
        _layout = layout;
    }

    public void add(final SComponent component) {
        add(component, null);
    }

    public void add(final SComponent component, final Object constraint) {
        _components.add(component);
        _constraints.add(constraint);
    }

    public void removeAll() {
        _components.clear();
        _constraints.clear();
    }
}
