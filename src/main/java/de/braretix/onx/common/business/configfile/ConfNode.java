/*
 * Any configuration element that reports its source position, which may be null.
 */
package de.braretix.onx.common.business.configfile;

import org.jspecify.annotations.Nullable;

public interface ConfNode {

    @Nullable ConfFilePosition getPos();
}
