/*
 * Builds the switchable app list from the configured core apps only, in their configured order.
 * Each entry gets an id made from the app's name and the context's tenant, and the general app
 * list is that same list widened to the base type.
 */
package de.braretix.onx.appswitcher.business.impl;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.appswitcher.business.AppConfigService;
import de.braretix.onx.appswitcher.model.UserAppConfig;
import de.braretix.onx.appswitcher.model.UserCoreAppConfig;
import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.permission.client.model.CoreApp;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The core apps of the platform are those the property just.coreApps lists, in its order; each
 * tenant has each of them.
 */
@Service
public class AppConfigServiceImpl implements AppConfigService {

    private final ImmutableList<CoreApp> _coreApps;

    public AppConfigServiceImpl(@Value("${just.coreApps}") final List<CoreApp> coreApps) {
        // Copied once at construction, so later changes to the bound list do not change the ids
        // handed out.
        _coreApps = ImmutableList.copyOf(coreApps);
    }

    @Override
    public ImmutableList<UserCoreAppConfig> getAvailableCoreAppsConfigs(final AuthorizationContext authCtx) {
        // Without a tenant the suffix is empty: an app named NEWS gives "APP,news_42" in a tenant
        // whose id is 42 and "APP,news" with no tenant. Locale.ROOT keeps the lower-casing
        // independent of the server's default locale.
        final String tenantSuffix = authCtx.getOptionalTenantId().map(tenantId -> "_" + tenantId.getId()).orElse("");
        return _coreApps.stream()
                .map(app -> new UserCoreAppConfig("APP," + app.name().toLowerCase(Locale.ROOT) + tenantSuffix, app))
                .collect(ImmutableList.toImmutableList());
    }

    @Override
    public ImmutableList<UserAppConfig> getAvailableAppConfigs(final AuthorizationContext authCtx) {
        // Same entries, order and count as the core list, typed as UserAppConfig.
        return ImmutableList.copyOf(getAvailableCoreAppsConfigs(authCtx));
    }
}
