/*
 * A Spring bean named configService that answers configuration questions by reading option values
 * from the config file that ConfigFileService supplies. Each lookup asks that service for the
 * config file again instead of holding on to one, then reads the option for a path.
 */
package de.braretix.onx.common.business.configfile.impl;

import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.business.configfile.ConfigFileService;
import de.braretix.onx.common.business.configfile.ConfigService;
import de.braretix.onx.common.business.configfile.pathmatcher.Path;
import de.braretix.onx.container.business.OptionName;
import de.braretix.onx.design.shared.model.ThemeAttributeType;
import de.braretix.onx.person.business.PersonRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("configService")
public class ConfigServiceImpl implements ConfigService {
  private final ConfigFileService _configFileService;

  @Autowired
  public ConfigServiceImpl(final ConfigFileService configFileService, final PersonRoleService personRoleService) {
    _configFileService = configFileService;
  }

  /**
   * The option name fixes the result type T, so callers get a typed value without casting.
   */
  private <T> T getConfigurationFor(final Path path, final OptionName<T> optionName) {
    return _configFileService.getConfigFile().getConfigurationFor(path, optionName);
  }

  @Override
  public ImmutableSet<ThemeAttributeType> getEditableThemeAttributes() {
    // The editable theme attributes are read as a global setting, not for any more specific path.
    return getConfigurationFor(Path.GLOBAL_SETTINGS, OptionName.EDITABLE_THEME_ATTRIBUTES);
  }
}
