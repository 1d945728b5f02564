/*
 * Mutable bean implementing IDomainProperty, filled through setters or copied from another
 * IDomainProperty.
 */
package de.braretix.superoperty;

import org.jspecify.annotations.Nullable;

public class IbatisDomainProperty implements IDomainProperty
{
  @SuppressWarnings("null")
  private Long _id;
  @SuppressWarnings("null")
  private Long _basePropertyId;
  @SuppressWarnings("null")
  private String _domain;
  @Nullable
  private String _overriddenValue;

  public IbatisDomainProperty()
  {}

  /**
   * Copies base property id, domain and overridden value from domProp; the id is not on the
   * interface, so it stays null until setId is called.
   */
  public IbatisDomainProperty(final IDomainProperty domProp)
  {
    _basePropertyId = domProp.getBasePropertyId();
    _domain = domProp.getDomain();
    _overriddenValue = domProp.getOverriddenValue();
  }

  public Long getId()
  {
    return _id;
  }

  public void setId(final Long id)
  {
    _id = id;
  }

  public void setBasePropertyId(final Long basePropertyId)
  {
    _basePropertyId = basePropertyId;
  }

  @Override
  public Long getBasePropertyId()
  {
    return _basePropertyId;
  }

  public void setDomain(final String domain)
  {
    _domain = domain;
  }

  @Override
  public String getDomain()
  {
    return _domain;
  }

  public void setOverriddenValue(final @Nullable String overriddenValue)
  {
    _overriddenValue = overriddenValue;
  }

  @Override
  public @Nullable String getOverriddenValue()
  {
    return _overriddenValue;
  }
}
