/*
 * Pairs a version id with its version string and compares that string against others by Maven's
 * ComparableVersion rules rather than plain text order. Each comparison parses both strings anew,
 * and nothing is cached. The static compareWithoutBuildNumber cuts everything from the first
 * hyphen before comparing.
 */
package de.braretix.onx.server.model;

import com.google.common.base.MoreObjects;

import de.braretix.onx.container.shared.model.Identifiable;

import org.apache.maven.artifact.versioning.ComparableVersion;

public class JucoVersion implements Identifiable<JucoVersionId>
{

  private final JucoVersionId _id;
  private final String _versionString;

  public JucoVersion(JucoVersionId id, String versionString)
  {
    _id = id;
    _versionString = versionString;
  }

  @Override
  public JucoVersionId getId()
  {
    return _id;
  }

  public String getVersionString()
  {
    return _versionString;
  }

  public boolean isLowerThanOrEqualTo(String otherVersion)
  {
    return compareTo(otherVersion) <= 0;
  }

  public boolean isEqualTo(String otherVersion)
  {
    return compareTo(otherVersion) == 0;
  }

  public boolean isEqualToOrHigherThan(String otherVersion)
  {
    return compareTo(otherVersion) >= 0;
  }

  public int compareTo(String otherVersion)
  {
    // Numeric parts compare as numbers, so "24.12" is higher than "24.5.0". Trailing zero parts
    // are ignored, so "24.5" equals "24.5.0".
    return new ComparableVersion(_versionString).compareTo(new ComparableVersion(otherVersion));
  }

  /**
   * Compares two version strings, ignoring any build number (everything from the first '-' on).
   */
  public static int compareWithoutBuildNumber(String version, String otherVersion)
  {
    return new ComparableVersion(getVersionWithoutBuildNumber(version))
        .compareTo(new ComparableVersion(getVersionWithoutBuildNumber(otherVersion)));
  }

  private static String getVersionWithoutBuildNumber(String version)
  {
    // Only the first hyphen counts: "24.12.0-1234" becomes "24.12.0" and "1.0-rc-2" becomes "1.0".
    // A string with no hyphen is kept whole.
    int buildNumberIndex = version.indexOf('-');
    return buildNumberIndex < 0 ? version : version.substring(0, buildNumberIndex);
  }

  @Override
  public String toString()
  {
    return MoreObjects.toStringHelper(this)
        .add("id", _id)
        .add("versionString", _versionString)
        .toString();
  }

}
