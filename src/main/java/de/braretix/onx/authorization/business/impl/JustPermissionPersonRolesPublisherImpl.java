/*
 * Pushes persons' tenants and roles to the permission service, for all persons page by page or for
 * one person when a profile change event arrives. Both paths load profile items through
 * PersonService and hand each to publishPersonRoles, which derives tenant and role list and sends
 * them in one call per person.
 */
package de.braretix.onx.authorization.business.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import de.braretix.onx.authorization.business.JustPermissionPersonRolesPublisher;
import de.braretix.onx.authorization.business.ProfileReadRole;
import de.braretix.onx.common.business.events.ServerEventHandler;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.ItemId;
import de.braretix.onx.person.business.PersonRoleService;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.events.ProfileChangedEvent;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.person.shared.server.model.ProfileItem;
import de.braretix.permission.client.model.Role;
import de.braretix.permission.client.rest.PermissionRequestConnector;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Publishes each person's profile item under the person's tenant, and gives the active persons who
 * are neither blocked nor deleted the right to read the profiles of their tenant. A deleted person's
 * profile belongs to no tenant, so nobody reads it. Those persons also hold their static roles on their tenant.
 * A person whose profile changed (by an import or a deactivation) is published anew.
 */
@Service
public class JustPermissionPersonRolesPublisherImpl implements JustPermissionPersonRolesPublisher, ServerEventHandler {

	private static final Logger LOG = LoggerFactory.getLogger(JustPermissionPersonRolesPublisherImpl.class);
	/**
	 * Number of person ids read per page in publishAllPersonRoles.
	 */
	private static final int PAGE_SIZE = 500;

	private final PersonService _personService;
	private final PermissionRequestConnector _permissionRequestConnector;
	private final PersonRoleService _personRoleService;

	public JustPermissionPersonRolesPublisherImpl(final PersonService personService,
			final PermissionRequestConnector permissionRequestConnector, final PersonRoleService personRoleService) {
		_personService = personService;
		_personRoleService = personRoleService;
		_permissionRequestConnector = permissionRequestConnector;
	}

	@Override
	public void publishAllPersonRoles() {
		int published = 0;
		List<PersonId> page;
		do {
			// The offset is the number of ids read so far, so each page starts where the previous
			// one ended.
			page = _personService.getAllPersonIds(true, published, PAGE_SIZE);
			_personService.getProfileItemsByPersonIds(ImmutableSet.copyOf(page)).values().forEach(this::publishPersonRoles);
			// A short page ends the loop: 1200 persons give pages of 500, 500 and 200 and a total
			// of 1200, while exactly 1000 persons need a third, empty page before it stops.
			published += page.size();
		} while (page.size() == PAGE_SIZE);
		// Counts the person ids of the pages, not the profile items found for them.
		LOG.info("Published the roles of {} persons", published);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void onProfileChanged(final ProfileChangedEvent event) {
		// The person is loaded again, so the stored state at this moment is what gets published;
		// when no profile item comes back, nothing is sent.
		_personService.getProfileItemsByPersonIds(ImmutableSet.of(event.getPersonId())).values()
				.forEach(this::publishPersonRoles);
	}

	private void publishPersonRoles(final ProfileItem item) {
		final DBPerson person = item.getPerson();
		// A deleted person gets a null tenant, which also makes mayRead false.
		final ItemId tenantId = person.isDeleted() ? null : item.getParentId();
		final boolean mayRead = tenantId != null && person.isActive() && !person.isBlocked();
		// Without read right the role list is empty; otherwise it starts with PROFILE_READ on the
		// tenant, followed by each of the person's static role names as an item role on the same
		// tenant id.
		_permissionRequestConnector.publishPersonRoles(item.getId().asString(),
				tenantId != null ? tenantId.asString() : null,
				mayRead ? ImmutableList.<Role>builder().add(Role.itemRole(ProfileReadRole.NAME, tenantId.asString()))
						.addAll(_personRoleService.getStaticRoles(ImmutableSet.of(person.getId())).get(person.getId()).stream()
								.map(role -> Role.itemRole(role, tenantId.asString())).iterator())
						.build() : ImmutableList.of());
	}
}
