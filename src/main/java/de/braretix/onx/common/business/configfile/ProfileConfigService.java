/*
 * Profile configuration by person roles: the default and the visibility of
 * emailNotificationConcernMe for a role set, plus the default person roles.
 */
package de.braretix.onx.common.business.configfile;

import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.PersonRole;

import java.util.Set;

public interface ProfileConfigService {

    public boolean emailNotificationConcernMeDefault(Set<PersonRole> groups);

    public boolean emailNotificationConcernMeVisible(Set<PersonRole> groups);

    public ImmutableSet<PersonRole> getDefaultPersonRoles();

}
