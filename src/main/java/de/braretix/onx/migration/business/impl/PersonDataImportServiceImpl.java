/*
 * Imports one person into an existing tenant and returns the import statistics. An unknown tenant
 * ends the call at once with one failed entry and no lock taken. Otherwise a new person import is
 * built for this call only: it gets a provider over the given values and the shared static-role
 * post-processor. It then runs under the import process lock.
 */
package de.braretix.onx.migration.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.common.shared.model.ServiceException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;

import de.braretix.common.clock.Clock;
import de.braretix.onx.authorization.business.AuthorizationCheckContext;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportProcessLockService;
import de.braretix.onx.migration.business.PersonDataImportService;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.business.model.ImportStatistics.ImportErrorType;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.person.business.PersonRoleService;
import de.braretix.onx.tenant.business.TenantService;
import de.braretix.onx.usergroup.model.UserGroupId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.stereotype.Service;

/**
 * Imports one person with the person import ({@link PersonImportServiceImpl} over a
 * {@link GenericPersonImportDataProvider}) under the import process lock, and stores the static roles
 * given as immutableAttributes. The values become person fields, the multi values profile attributes;
 * active and locked set the person's flags, shouldBeUserGroups are the added user group memberships.
 * admin, internal, mailConfirmed, mode, sendConfirmationMail, protectedUserGroups and the
 * authorization context have no effect here.
 */
@Service
public class PersonDataImportServiceImpl implements PersonDataImportService {

    private final AutowireCapableBeanFactory _beanFactory;
    private final ImportProcessLockService _importProcessLockService;
    private final TenantService _tenantService;
    private final Clock _clock;
    /**
     * Built with new rather than by Spring, so it is not a managed bean. It is shared by every
     * call, and every call's import runs under the same import process lock.
     */
    private final StaticRoleImportPostProcessor<GenericPersonImportModel> _roleImportPostProcessor;

    public PersonDataImportServiceImpl(final AutowireCapableBeanFactory beanFactory,
            final ImportProcessLockService importProcessLockService, final TenantService tenantService, final Clock clock,
            final PersonRoleService personRoleService, final Settings settings) {
        _beanFactory = beanFactory;
        _importProcessLockService = importProcessLockService;
        _tenantService = tenantService;
        _clock = clock;
        _roleImportPostProcessor = new StaticRoleImportPostProcessor<>(personRoleService, settings);
        // Must follow construction at once: process reads the provider without a null check, and
        // no container calls afterPropertiesSet on this instance.
        _roleImportPostProcessor.setImportDataProvider(new GenericRoleImportDataProvider());
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImportStatistics importPerson(final String name, final TenantId tenantId, final Map<String, String> values,
            final ListMultimap<String, String> multiValues, final ImmutableSet<String> immutableAttributes,
            final @Nullable Boolean active, final @Nullable Boolean admin, final @Nullable Boolean locked,
            final @Nullable Boolean internal, final @Nullable Boolean mailConfirmed,
            final PersonImportServiceImpl.@Nullable PersonImportMode mode, final @Nullable Boolean sendConfirmationMail,
            final List<UserGroupId> shouldBeUserGroups, final List<UserGroupId> protectedUserGroups,
            final AuthorizationCheckContext authorizationCheckContext) throws ServiceException {
        // For an unknown tenant the statistics start and end at the same instant and hold one
        // INVALID_TENANT_ID failure under the given name. No import runs.
        if (!_tenantService.exists(tenantId)) {
            final ImportStatistics statistics = new ImportStatistics(_clock.now(), _clock.now());
            statistics.incFailed(ImportErrorType.INVALID_TENANT_ID, name);
            return statistics;
        }
        // Copied so that adding "active" leaves the caller's map unchanged. A null active keeps
        // any value the caller gave under that key.
        final Map<String, String> personValues = new HashMap<>(values);
        if (active != null) {
            // Stored as the text "true" or "false", since the provider takes string values.
            personValues.put("active", String.valueOf(active));
        }
        // createBean builds and autowires a new instance on each call, so the provider and
        // post-processors set below never leak into another import. The cast from the raw class is
        // why the method suppresses unchecked warnings.
        final PersonImportServiceImpl<GenericPersonImportModel> importService =
                _beanFactory.createBean(PersonImportServiceImpl.class);
        importService.setImportDataProvider(new GenericPersonImportDataProvider(name, tenantId, personValues, multiValues,
                immutableAttributes, locked, shouldBeUserGroups, ImmutableList.of()));
        importService.setPostProcessors(ImmutableList.of(_roleImportPostProcessor));
        try {
            // doImport declares no checked exception and turns its own failures into statistics.
            // The ImportException caught here can therefore only come from the lock service call.
            return _importProcessLockService.acquireAndExecute(() -> importService.doImport(new ImportSettings(tenantId)));
        } catch (final ImportException e) {
            throw new ServiceException("Could not import the person " + name, e);
        }
    }
}
