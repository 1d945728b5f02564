/*
 * Unchecked exception that carries validation errors grouped under string keys, each key holding
 * an ordered list of ProfileValidationErrorMessage.
 */
package de.braretix.onx.profile.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableListMultimap;

public class ProfileValidationException extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  private final ImmutableListMultimap<String, ProfileValidationErrorMessage> _validationErrors;

  public ProfileValidationException(
      final ImmutableListMultimap<String, ProfileValidationErrorMessage> validationErrors)
  {
    _validationErrors = validationErrors;
  }

  public ImmutableListMultimap<String, ProfileValidationErrorMessage> getValidationErrors()
  {
    return _validationErrors;
  }

  /**
   * Builds the text from the error multimap on each call, because no message is passed to the
   * RuntimeException constructor.
   */
  @Override
  public String getMessage()
  {
    return MoreObjects.toStringHelper(ProfileValidationException.class)
        .add("errors: ", _validationErrors)
        .toString();
  }
}
