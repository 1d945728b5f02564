package de.braretix.onx.person.shared.model;

import org.jspecify.annotations.Nullable;

/**
 * The parts of a person's name.
 */
public interface NameSettings {

    @Nullable
    String getTitle();

    String getFirstName();

    String getLastName();

    @Nullable
    String getAdditionalTitle();
}
