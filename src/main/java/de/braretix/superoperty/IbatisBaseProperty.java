/*
 * Mutable bean implementing IBaseProperty, built with the no-argument constructor and filled
 * through setters, so every field starts null. The inheritance type is kept as a string:
 * setInheritanceTypeAsString stores it raw, setInheritanceType encodes the enum as a one-letter
 * code, and getInheritanceType decodes the string back to the enum by its first letter.
 */
package de.braretix.superoperty;

import com.ellebex.superoperty.InheritanceType;

import org.jspecify.annotations.Nullable;

public class IbatisBaseProperty implements IBaseProperty
{
  @SuppressWarnings("null")
  private Long _id;
  private String _propertyName;
  private String _converterClass;
  private String _converterConfig;
  private String _description;
  private String _defaultValue;
  /**
   * Stored as text rather than the enum; only its first non-blank character counts when it is
   * decoded.
   */
  private String _inheritanceType;
  /**
   * Not part of IBaseProperty, so callers reach it only through this class's own getter and
   * setter.
   */
  private String _containerName;

  private String _createdVersion;
  private String _lastUsedVersion;

  @SuppressWarnings("null")
  public IbatisBaseProperty()
  {}

  public void setId(final Long id)
  {
    _id = id;
  }

  @Override
  public Long getId()
  {
    return _id;
  }

  public void setDefaultValue(final String defaultValue)
  {
    _defaultValue = defaultValue;
  }

  @Override
  public String getDefaultValue()
  {
    return _defaultValue;
  }

  public void setDescription(final String description)
  {
    _description = description;
  }

  @Override
  public String getDescription()
  {
    return _description;
  }

  public void setPropertyName(final String propertyName)
  {
    _propertyName = propertyName;
  }

  @Override
  public String getPropertyName()
  {
    return _propertyName;
  }

  public void setConverterClass(final String converterClass)
  {
    _converterClass = converterClass;
  }

  @Override
  public String getConverterClass()
  {
    return _converterClass;
  }

  public void setConverterConfig(final String converterConfig)
  {
    _converterConfig = converterConfig;
  }

  @Override
  public String getConverterConfig()
  {
    return _converterConfig;
  }

  public void setInheritanceTypeAsString(final String inheritanceType)
  {
    _inheritanceType = inheritanceType;
  }

  public String getInheritanceTypeAsString()
  {
    return _inheritanceType;
  }

  @Override
  public InheritanceType getInheritanceType()
  {
    // do this independent of the case of the first letter.
    if (_inheritanceType != null)
    {
      // Trimming first lets a value with leading whitespace, such as " final", still decode by its
      // first letter.
      final String t = _inheritanceType.trim();
      if (!t.isEmpty())
      {
        switch (t.charAt(0))
        {
          case 'a':
          case 'A':
            return InheritanceType.ABSTRACT;
          case 'f':
          case 'F':
            return InheritanceType.FINAL;
        }
      }
    }
    // Null, blank, or anything not starting with a, A, f or F ends here, so "O", "x" and
    // "Override" all give OVERRIDABLE.
    return InheritanceType.OVERRIDABLE;
  }

  public void setInheritanceType(final @Nullable InheritanceType inheritanceType)
  {
    // A null argument stores null, which getInheritanceType later reads back as OVERRIDABLE.
    _inheritanceType = transformInheritanceType(inheritanceType);
  }

  /**
   * Maps each handled constant to the letter the getter decodes; for example FINAL becomes "F",
   * which getInheritanceType turns back into FINAL.
   */
  private @Nullable String transformInheritanceType(final @Nullable InheritanceType inheritanceType)
  {
    if (inheritanceType != null)
    {
      switch (inheritanceType)
      {
        case ABSTRACT:
          return "A";
        case FINAL:
          return "F";
        case OVERRIDABLE:
          return "O";
      }
    }
    // Reached for a null argument or for any constant without a case above.
    return null;
  }

  public void setContainerName(final String containerName)
  {
    this._containerName = containerName;
  }

  public String getContainerName()
  {
    return _containerName;
  }

  @Override
  public String getCreatedVersion()
  {
    return _createdVersion;
  }

  public void setCreatedVersion(final String createdVersion)
  {
    _createdVersion = createdVersion;
  }

  @Override
  public String getLastUsedVersion()
  {
    return _lastUsedVersion;
  }

  public void setLastUsedVersion(final String lastUsedVersion)
  {
    _lastUsedVersion = lastUsedVersion;
  }
}
