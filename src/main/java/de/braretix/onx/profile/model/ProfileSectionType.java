package de.braretix.onx.profile.model;

/**
 * The kind of a profile section, read from the "type" of its configuration by name.
 */
public enum ProfileSectionType
{
  /**
   * Blocks are ordered by their period, latest first (see ProfileSection.Builder).
   */
  CHRONOLOGY
}
