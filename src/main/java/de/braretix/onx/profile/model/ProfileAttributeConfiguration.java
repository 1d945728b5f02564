/*
 * Holds the settings of one profile attribute as an immutable value that Jackson reads and writes
 * through the annotated constructor and getters. Only type and name are required. Every other
 * setting may be absent and then stays null, and the getters marked NON_NULL leave such settings
 * out of the serialized JSON. Callers that need a plain yes/no for badge visibility use
 * isVisibleOnBadgeNullSafe rather than the nullable wrapper.
 */
package de.braretix.onx.profile.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.apache.commons.lang3.BooleanUtils;
import org.jspecify.annotations.Nullable;

public class ProfileAttributeConfiguration
{
  private final ProfileAttributeType _type;
  private final String _name;
  private final @Nullable Boolean _readOnly;
  private final @Nullable Boolean _required;
  private final @Nullable Boolean _visibleOnBadge;
  private final @Nullable ProfileAttributeSearchType _searchable;
  private final @Nullable Boolean _clickable;
  private final @Nullable Boolean _multiple;
  private final @Nullable Boolean _phoneNumber;
  private final @Nullable ImmutableList<String> _values;
  private final @Nullable ImmutableSet<String> _visibleFor;
  /**
   * Read from and written to the JSON key availableFor, not assignableFor: the constructor
   * parameter and getAvailableFor both use that key.
   */
  private final @Nullable ImmutableSet<String> _assignableFor;
  private final @Nullable Integer _maxLength;

  /**
   * Jackson fills each parameter from the named key. A missing type or name key makes
   * deserialization fail, while a missing optional key arrives as null. The parameter order
   * differs from the field order: maxLength comes before visibleFor and availableFor.
   */
  public ProfileAttributeConfiguration(
      @JsonProperty(value = "type", required = true) final ProfileAttributeType type,
      @JsonProperty(value = "name", required = true) final String name,
      @JsonProperty(value = "readOnly", required = false) final @Nullable Boolean readOnly,
      @JsonProperty(value = "required", required = false) final @Nullable Boolean required,
      @JsonProperty(value = "visibleOnBadge", required = false) final @Nullable Boolean visibleOnBadge,
      @JsonProperty(value = "searchable", required = false) final @Nullable ProfileAttributeSearchType searchable,
      @JsonProperty(value = "clickable", required = false) final @Nullable Boolean clickable,
      @JsonProperty(value = "multiple", required = false) final @Nullable Boolean multiple,
      @JsonProperty(value = "phoneNumber", required = false) final @Nullable Boolean phoneNumber,
      @JsonProperty(value = "values", required = false) final @Nullable ImmutableList<String> values,
      @JsonProperty(value = "maxLength", required = false) final @Nullable Integer maxLength,
      @JsonProperty(value = "visibleFor", required = false) final @Nullable ImmutableSet<String> visibleFor,
      @JsonProperty(value = "availableFor", required = false) final @Nullable ImmutableSet<String> assignableFor)
  {
    _type = type;
    _name = name;
    _readOnly = readOnly;
    _required = required;
    _visibleOnBadge = visibleOnBadge;
    _searchable = searchable;
    _clickable = clickable;
    _multiple = multiple;
    _phoneNumber = phoneNumber;
    _values = values;
    _maxLength = maxLength;
    _visibleFor = visibleFor;
    _assignableFor = assignableFor;
  }

  public ProfileAttributeType getType()
  {
    return _type;
  }

  public String getName()
  {
    return _name;
  }

  /**
   * Stays null when the JSON had no readOnly key, so null here means unset rather than false;
   * NON_NULL keeps it out of the output in that case.
   */
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable Boolean isReadOnly()
  {
    return _readOnly;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable Boolean isRequired()
  {
    return _required;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable Boolean isVisibleOnBadge()
  {
    return _visibleOnBadge;
  }

  @JsonIgnore
  public boolean isVisibleOnBadgeNullSafe()
  {
    return BooleanUtils.isTrue(isVisibleOnBadge());
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable ProfileAttributeSearchType getSearchable()
  {
    return _searchable;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable Boolean isClickable()
  {
    return _clickable;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable Boolean isMultiple()
  {
    return _multiple;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable Boolean isPhoneNumber()
  {
    return _phoneNumber;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable ImmutableList<String> getValues()
  {
    return _values;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable ImmutableSet<String> getVisibleFor()
  {
    return _visibleFor;
  }

  /**
   * Exposes _assignableFor under the name availableFor, so the key written on serialization
   * matches the key the constructor reads.
   */
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable ImmutableSet<String> getAvailableFor()
  {
    return _assignableFor;
  }

  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public @Nullable Integer getMaxLength()
  {
    return _maxLength;
  }

  /**
   * Lists the settings for logging; required and phoneNumber are not part of the output, so read
   * the getters when those matter.
   */
  @Override
  public String toString()
  {
    return MoreObjects.toStringHelper(this)
        .add("type", _type)
        .add("name", _name)
        .add("readOnly", _readOnly)
        .add("visibleOnBadge", _visibleOnBadge)
        .add("searchable", _searchable)
        .add("clickable", _clickable)
        .add("multiple", _multiple)
        .add("values", _values)
        .add("maxLength", _maxLength)
        .add("visibleFor", _visibleFor)
        .add("availableFor", _assignableFor)
        .toString();
  }
}
