/*
 * Describes one validation failure as an error code, a readable message and string key-value
 * details, stored as passed in.
 */
package de.braretix.onx.profile.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;

public class ProfileValidationErrorMessage
{
  private final ProfileValidationErrorCode _code;
  private final String _message;
  private final ImmutableMap<String, String> _data;

  public ProfileValidationErrorMessage(
      final ProfileValidationErrorCode code,
      final String message,
      final ImmutableMap<String, String> data)
  {
    _code = code;
    _message = message;
    _data = data;
  }

  public ProfileValidationErrorMessage(final ProfileValidationErrorCode code, final String message)
  {
    // Defaults the details to an empty map, so objects built through this form always return a
    // non-null map from getData.
    this(code, message, ImmutableMap.<String, String>of());
  }

  public ProfileValidationErrorCode getCode()
  {
    return _code;
  }

  public String getMessage()
  {
    return _message;
  }

  public ImmutableMap<String, String> getData()
  {
    return _data;
  }

  @Override
  public String toString()
  {
    // Logs only the number of details; a null map, which the three-argument constructor does not
    // reject, shows as 0.
    return MoreObjects.toStringHelper(getClass())
        .add("code", _code)
        .add("message", _message)
        .add("data", _data != null ? _data.size() : 0)
        .toString();
  }
}
