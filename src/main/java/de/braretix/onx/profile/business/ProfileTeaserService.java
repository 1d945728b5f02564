/*
 * Declares how person teasers are built for a viewer, from ids, from stored persons or from
 * profile items, and which badge fields of persons a user may see.
 */
package de.braretix.onx.profile.business;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;

import de.braretix.onx.authorization.business.AuthorizationCheckContextWithLocale;
import de.braretix.onx.authorization.business.AuthorizationCheckContextWithUserId;
import de.braretix.onx.common.shared.model.BadgeField;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.person.shared.model.PersonTeaserModel;
import de.braretix.onx.person.shared.server.model.ProfileItem;

import java.util.Set;

import org.jspecify.annotations.Nullable;

public interface ProfileTeaserService {

    /**
     * The result type is abstract, so callers get either the full or the placeholder subclass and
     * have to tell which one they hold.
     */
    @Nullable
    PersonTeaserModel getPersonTeaserById(PersonId personId, AuthorizationCheckContextWithLocale authCtx);

    ImmutableMap<PersonId, PersonTeaserModel> getPersonTeasersByIds(Set<PersonId> personIds,
        AuthorizationCheckContextWithLocale authorizationContext);

    ImmutableMap<PersonId, PersonTeaserModel> getPersonTeaserModelsByDBPersons(ImmutableMap<PersonId, ProfileItem> persons,
        AuthorizationCheckContextWithLocale authorizationContext);

    @Nullable
    PersonTeaserModel getPersonTeaserModelByDBPerson(DBPerson person, AuthorizationCheckContextWithLocale authorizationContext);

    /**
     * Unlike the teaser methods this takes a context with a user id rather than one with a locale.
     */
    ImmutableListMultimap<PersonId, BadgeField> getVisibleProfileBadgeFields(Set<PersonId> personIds,
        AuthorizationCheckContextWithUserId authCtx);
}
