package de.braretix.onx.profile.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * The attribute values of one profile, by section, in the order of the configuration.
 */
public class ProfileAttributes
{
  private final ImmutableList<ProfileSection> _sections;

  @JsonCreator
  public ProfileAttributes(
      @JsonProperty(value = "sections", required = true) final ImmutableList<ProfileSection> sections)
  {
    _sections = sections;
  }

  public ImmutableList<ProfileSection> getSections()
  {
    return _sections;
  }

  @Override
  public String toString()
  {
    // Logs only the number of sections, not their contents.
    return MoreObjects.toStringHelper(getClass())
        .add("sections", _sections.size())
        .toString();
  }
}
