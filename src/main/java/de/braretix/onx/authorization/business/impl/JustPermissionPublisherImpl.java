/*
 * Spring service that publishes all permissions by handing the work entirely to the person roles
 * publisher injected through the constructor; it adds no logic of its own.
 */
package de.braretix.onx.authorization.business.impl;

import de.braretix.onx.authorization.business.JustPermissionPersonRolesPublisher;
import de.braretix.onx.authorization.business.JustPermissionPublisher;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JustPermissionPublisherImpl implements JustPermissionPublisher {

	private final JustPermissionPersonRolesPublisher _personRolesPublisher;

	@Autowired
	public JustPermissionPublisherImpl(final JustPermissionPersonRolesPublisher personRolesPublisher) {
		_personRolesPublisher = personRolesPublisher;
	}

	@Override
	public void publishAllPermissions() {
		_personRolesPublisher.publishAllPersonRoles();
	}

}
