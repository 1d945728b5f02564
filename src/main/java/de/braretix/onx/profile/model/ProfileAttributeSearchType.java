package de.braretix.onx.profile.model;

/**
 * How the search offers an attribute. An attribute without a search type is not searchable.
 */
public enum ProfileAttributeSearchType
{
  /**
   * Searchable, and offered as a filter with its values.
   */
  FACET;

  public static boolean isSearchable(final ProfileAttributeConfiguration configuration)
  {
    return configuration.getSearchable() != null;
  }
}
