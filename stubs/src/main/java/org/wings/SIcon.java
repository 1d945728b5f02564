/*
 * Stand-in for the wingS web UI toolkit (org.wings), which is not served on Maven Central. It has
 * only the members this project calls, keeps the component state and renders nothing.
 */
package org.wings;

import java.io.Serializable;

/**
 * An icon.
 */
public interface SIcon extends Serializable {
}
