/*
 * Gives the apps the user of an authorization context can switch to: the core apps with their
 * CoreApp value, and the same apps as plain UserAppConfig.
 */
package de.braretix.onx.appswitcher.business;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.appswitcher.model.UserAppConfig;
import de.braretix.onx.appswitcher.model.UserCoreAppConfig;
import de.braretix.onx.authorization.business.AuthorizationContext;

public interface AppConfigService {

    ImmutableList<UserCoreAppConfig> getAvailableCoreAppsConfigs(AuthorizationContext authCtx);

    ImmutableList<UserAppConfig> getAvailableAppConfigs(AuthorizationContext authCtx);
}
