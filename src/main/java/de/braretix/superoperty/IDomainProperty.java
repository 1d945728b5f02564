/*
 * Read-only view of a per-domain value tied to a base property by id.
 */
package de.braretix.superoperty;

import org.jspecify.annotations.Nullable;

public interface IDomainProperty
{
  @Nullable String getOverriddenValue();

  String getDomain();

  Long getBasePropertyId();
}
