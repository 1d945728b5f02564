/*
 * Read-only view of a base property: its id, default value, converter settings, inheritance type
 * and version stamps.
 */
package de.braretix.superoperty;

import com.ellebex.superoperty.InheritanceType;

import org.jspecify.annotations.Nullable;

public interface IBaseProperty
{
  Long getId();

  /**
   * Null means the property has no default value.
   */
  @Nullable
  String getDefaultValue();

  String getDescription();

  String getPropertyName();

  String getConverterClass();

  String getConverterConfig();

  InheritanceType getInheritanceType();

  String getCreatedVersion();

  String getLastUsedVersion();
}
