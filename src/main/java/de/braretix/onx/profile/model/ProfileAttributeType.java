package de.braretix.onx.profile.model;

/**
 * The kind of a profile attribute, read from the "type" of its configuration by name.
 */
public enum ProfileAttributeType
{
  /**
   * A period of months, stored as ProfileAttributePeriod writes it, e.g. "2019-03/2021-07".
   */
  MONTH_YEAR_PERIOD,
  /**
   * Values chosen from the configured values.
   */
  SELECT,
  /**
   * Values ticked from the configured values.
   */
  CHECKRADIO
}
