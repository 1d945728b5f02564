/*
 * Single-person import entry point: one call carries a person's attribute values and state flags
 * for a tenant and returns the run's statistics.
 */
package de.braretix.onx.migration.business;

import com.ellebex.toro.common.shared.model.ServiceException;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;

import de.braretix.onx.authorization.business.AuthorizationCheckContext;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.impl.PersonImportServiceImpl;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.usergroup.model.UserGroupId;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public interface PersonDataImportService {

	/**
	 * Single values and multi-valued attributes arrive in separate maps; the Boolean flags and
	 * mode may be null, and the two user group lists separate wanted memberships from protected
	 * ones. Failures surface as ServiceException.
	 */
	ImportStatistics importPerson(
			String name,
			TenantId tenantId,
			Map<String, String> values,
			ListMultimap<String, String> multiValues,
			ImmutableSet<String> immutableAttributes,
			@Nullable Boolean active,
			@Nullable Boolean admin,
			@Nullable Boolean locked,
			@Nullable Boolean internal,
			@Nullable Boolean mailConfirmed,
			PersonImportServiceImpl.@Nullable PersonImportMode mode,
			@Nullable Boolean sendConfirmationMail,
			List<UserGroupId> shouldBeUserGroups,
			List<UserGroupId> protectedUserGroups,
			AuthorizationCheckContext authorizationCheckContext) throws ServiceException;

}
