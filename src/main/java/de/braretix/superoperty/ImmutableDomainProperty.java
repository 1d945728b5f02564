/*
 * Serializable snapshot of an IDomainProperty with final fields, copied value by value from
 * another instance.
 */
package de.braretix.superoperty;

import java.io.Serializable;

import org.jspecify.annotations.Nullable;

public final class ImmutableDomainProperty implements IDomainProperty, Serializable
{
  private static final long serialVersionUID = 1L;

  private final Long _basePropertyId;
  private final String _domain;
  @Nullable
  private final String _overriddenValue;

  /**
   * Package-private; reads the three values from toCopy once, so later changes to a mutable source
   * do not alter this snapshot.
   */
  ImmutableDomainProperty(final IDomainProperty toCopy)
  {
    _basePropertyId = toCopy.getBasePropertyId();
    _domain = toCopy.getDomain();
    _overriddenValue = toCopy.getOverriddenValue();
  }

  @Override
  public Long getBasePropertyId()
  {
    return _basePropertyId;
  }

  @Override
  public String getDomain()
  {
    return _domain;
  }

  @Override
  public @Nullable String getOverriddenValue()
  {
    return _overriddenValue;
  }

}
