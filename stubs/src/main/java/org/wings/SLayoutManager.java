/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.io.Serializable;

/**
 * Places the components of a container.
 */
public interface SLayoutManager extends Serializable {
}
