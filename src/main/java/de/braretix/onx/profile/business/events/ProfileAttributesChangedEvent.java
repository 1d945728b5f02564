package de.braretix.onx.profile.business.events;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.events.ProfileChangedEvent;

/**
 * Raised per profile owner. The changes publisher republishes only that one profile when it
 * receives this.
 */
public class ProfileAttributesChangedEvent extends ProfileChangedEvent {

  /**
   * Create a new ProfileAttributesChanged event.
   *
   * @param personId the personId of the profile owner
   */
  public ProfileAttributesChangedEvent(final PersonId personId) {
    super(personId);
  }
}
