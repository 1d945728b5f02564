/*
 * Holds the configuration of one profile section as an immutable value bound from JSON. Its type,
 * its name and the attribute configurations it contains are required, while visibleFor,
 * availableFor and multiple may be absent. Absent options stay null and are left out when
 * serialized, so null means unset rather than empty or false.
 */
package de.braretix.onx.profile.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.jspecify.annotations.Nullable;

public class ProfileSectionConfiguration
{
  private final ProfileSectionType _type;
  private final String _name;
  private final ImmutableList<ProfileAttributeConfiguration> _attributes;
  private final @Nullable ImmutableSet<String> _visibleFor;
  /**
   * Bound to the JSON key availableFor by both the constructor and getAvailableFor, as with the
   * matching field in ProfileAttributeConfiguration.
   */
  private final @Nullable ImmutableSet<String> _assignableFor;
  private final @Nullable Boolean _multiple;

  /**
   * A missing type, name or attributes key makes Jackson fail; an attributes key holding an empty
   * list passes this constructor, which checks nothing.
   */
  public ProfileSectionConfiguration(
      @JsonProperty(value = "type", required = true) final ProfileSectionType type,
      @JsonProperty(value = "name", required = true) final String name,
      @JsonProperty(value = "attributes", required = true) final ImmutableList<ProfileAttributeConfiguration> attributes,
      @JsonProperty(value = "visibleFor", required = false) final @Nullable ImmutableSet<String> visibleFor,
      @JsonProperty(value = "availableFor", required = false) final @Nullable ImmutableSet<String> assignableFor,
      @JsonProperty(value = "multiple", required = false) final @Nullable Boolean multiple)
  {
    _type = type;
    _name = name;
    _attributes = attributes;
    _visibleFor = visibleFor;
    _assignableFor = assignableFor;
    _multiple = multiple;
  }

  public ProfileSectionType getType()
  {
    return _type;
  }

  public String getName()
  {
    return _name;
  }

  public ImmutableList<ProfileAttributeConfiguration> getAttributes()
  {
    return _attributes;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable ImmutableSet<String> getVisibleFor()
  {
    return _visibleFor;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable ImmutableSet<String> getAvailableFor()
  {
    return _assignableFor;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable Boolean isMultiple()
  {
    return _multiple;
  }

  @Override
  public String toString()
  {
    // Unlike ProfileSection, prints the full attribute list, each entry through
    // ProfileAttributeConfiguration's own toString.
    return MoreObjects.toStringHelper(this)
        .add("type", _type)
        .add("name", _name)
        .add("attributes", _attributes)
        .add("visibleFor", _visibleFor)
        .add("availableFor", _assignableFor)
        .add("multiple", _multiple)
        .toString();
  }
}
