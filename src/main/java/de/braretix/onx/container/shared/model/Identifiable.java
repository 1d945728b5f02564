package de.braretix.onx.container.shared.model;

/**
 * @param <I>
 *            type of the id identifying this object
 */
public interface Identifiable<I> {

    I getId();
}
