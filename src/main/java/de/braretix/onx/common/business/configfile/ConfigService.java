/*
 * Reports which theme attribute types may be edited, as an immutable set.
 */
package de.braretix.onx.common.business.configfile;

import com.google.common.collect.ImmutableSet;

import de.braretix.onx.design.shared.model.ThemeAttributeType;

public interface ConfigService {

    public ImmutableSet<ThemeAttributeType> getEditableThemeAttributes();

}
