/*
 * Serializable snapshot of an IBaseProperty with final fields, made from another instance by a
 * package-private constructor. The lastUsedVersion argument replaces the source's value, while
 * every other field, including the inheritance type the source has already decoded, is copied as
 * read.
 */
package de.braretix.superoperty;

import com.ellebex.superoperty.InheritanceType;

import java.io.Serializable;

import org.jspecify.annotations.Nullable;

public final class ImmutableBaseProperty implements IBaseProperty, Serializable
{
  private static final long serialVersionUID = 1L;

  private final Long _id;

  private final String _converterClass;
  private final String _converterConfig;
  private final String _description;

  @Nullable
  private final String _defaultValue;

  private final InheritanceType _inheritanceType;

  private final String _propertyName;

  private final String _createdVersion;

  private final String _lastUsedVersion;

  /**
   * Each getter of toCopy is called once here; the copied values are strings, a Long and an enum
   * constant, so later setter calls on a mutable source do not change this snapshot.
   */
  ImmutableBaseProperty(final IBaseProperty toCopy, final String lastUsedVersion)
  {
    _id = toCopy.getId();
    _propertyName = toCopy.getPropertyName();
    _converterClass = toCopy.getConverterClass();
    _converterConfig = toCopy.getConverterConfig();
    _description = toCopy.getDescription();
    _defaultValue = toCopy.getDefaultValue();
    // multiple instances share this, that's ok.
    _inheritanceType = toCopy.getInheritanceType();
    _createdVersion = toCopy.getCreatedVersion();
    // Taken from the argument, not from toCopy.getLastUsedVersion().
    _lastUsedVersion = lastUsedVersion;
  }

  @Override
  public Long getId()
  {
    return _id;
  }

  @Override
  public String getPropertyName()
  {
    return _propertyName;
  }

  @Override
  public String getConverterClass()
  {
    return _converterClass;
  }

  @Override
  public String getConverterConfig()
  {
    return _converterConfig;
  }

  @Override
  public String getDescription()
  {
    return _description;
  }

  @Override
  public @Nullable String getDefaultValue()
  {
    return _defaultValue;
  }

  @Override
  public InheritanceType getInheritanceType()
  {
    return _inheritanceType;
  }

  @Override
  public String getCreatedVersion()
  {
    return _createdVersion;
  }

  @Override
  public String getLastUsedVersion()
  {
    return _lastUsedVersion;
  }
}
