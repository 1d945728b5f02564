package de.braretix.onx.container.shared.model;

import de.braretix.onx.common.shared.model.ProfileId;

/**
 * One method per GlobalId class. GlobalId.accept picks the method.
 */
public interface ItemIdVisitor<T> {

    T visit(ProfileId profileId);
}
