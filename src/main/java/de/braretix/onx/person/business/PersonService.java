package de.braretix.onx.person.business;

import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.business.events.util.ServerEventCollector;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.attributes.i18n.MultiLangBook;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.person.shared.server.model.ProfileItem;

import java.util.List;
import java.util.Set;

import org.jspecify.annotations.Nullable;

public interface PersonService {

    /**
     * The ids in ascending order, the page from offset with at most limit ids.
     */
    List<PersonId> getAllPersonIds(boolean includeDeleted, int offset, int limit);

    @Nullable
    DBPerson getPersonById(PersonId personId);

    /**
     * The profile items of the persons found; unknown ids are left out.
     */
    ImmutableMap<PersonId, ProfileItem> getProfileItemsByPersonIds(Set<PersonId> personIds);

    ImmutableMap<PersonId, ProfileItem> getProfileItemsForPersons(ImmutableMap<PersonId, DBPerson> persons);

    /**
     * The person roles and their names in the languages given for them.
     */
    MultiLangBook getRolesTranslation();

    /**
     * @param filename the file name of the new image on the storage server
     */
    void updateImage(PersonId personId, String filename);

    /**
     * Collects the event that tells the others the person was deactivated.
     */
    void notifyPersonDeactivated(PersonId personId, ServerEventCollector eventCollector);

    /**
     * Gives the person a new login code, replacing an earlier one.
     */
    String generateLoginCode(PersonId personId);

    /**
     * Records that the person accepted the terms, using up the login code.
     *
     * @throws IllegalArgumentException if the code is not the person's current login code
     */
    void acceptTerms(PersonId personId, String loginCode);
}
