/**
 * Marks types in this package as non-null unless annotated otherwise.
 */
@NullMarked
package de.braretix;

import org.jspecify.annotations.NullMarked;
