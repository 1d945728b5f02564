/*
 * Holds the configured profile sections in the order of the JSON array, which
 * ScimFieldMappingServiceImpl walks to rebuild a profile's attributes.
 */
package de.braretix.onx.profile.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

/**
 * The configured profile sections and their attributes, read from JSON, e.g.
 * {"sections":[{"type":"CHRONOLOGY","name":"career","attributes":[...]}]}.
 */
public class ProfileAttributesConfiguration
{
  private final ImmutableList<ProfileSectionConfiguration> _sections;

  /**
   * Jackson builds the object through this constructor, and a JSON without "sections" fails to
   * deserialize because the property is required.
   */
  @JsonCreator
  public ProfileAttributesConfiguration(
      @JsonProperty(value = "sections", required = true) final ImmutableList<ProfileSectionConfiguration> sections)
  {
    _sections = sections;
  }

  public ImmutableList<ProfileSectionConfiguration> getSections()
  {
    return _sections;
  }
}
