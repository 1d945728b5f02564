/*
 * Names the three kinds of profile module: roles, sections and personal data.
 */
package de.braretix.onx.profile.model;

public enum ProfileModuleType
{
  ROLES,
  SECTIONS,
  PERSONAL_DATA
}
