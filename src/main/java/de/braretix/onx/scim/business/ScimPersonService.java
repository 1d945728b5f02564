package de.braretix.onx.scim.business;

import de.braretix.onx.common.shared.model.PersonId;

/**
 * Contract for SCIM-side operations keyed by a person's id.
 */
public interface ScimPersonService {
  /**
   * Delete the user that is mapped to the given personId in SCIM
   */
  void deleteFromScim(final PersonId personId);
}
