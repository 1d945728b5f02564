package de.braretix.onx.person.integration.persistence;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSetMultimap;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.attributes.i18n.MultiLangBook;
import de.braretix.onx.person.model.DBPerson;

import java.util.Set;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * The table person.
 */
public interface PersonDAO {

    @Nullable
    DBPerson getPersonById(PersonId personId);

    @Nullable
    DBPerson getPersonByUid(UUID uid);

    /**
     * The first not deleted person of the tenant with the e-mail address.
     */
    @Nullable
    DBPerson getPersonByEmail(TenantId tenantId, String email);

    ImmutableList<DBPerson> getPersonsByIds(Set<PersonId> personIds);

    ImmutableList<PersonId> getAllPersonIds(boolean includeDeleted, int offset, int limit);

    /**
     * @return the id given to the person, also set on it
     */
    PersonId insertPerson(DBPerson person);

    /**
     * Writes the person's e-mail, names, language, flags and birthday visibility.
     */
    void updatePerson(DBPerson person);

    void updateActive(PersonId personId, boolean active);

    void updateImage(PersonId personId, String image);

    void updateLoginCode(PersonId personId, String loginCode);

    /**
     * Sets the terms accepted and clears the login code, if the code is the person's.
     *
     * @return whether it was the person's code
     */
    boolean acceptTerms(PersonId personId, String loginCode);

    /**
     * The roles of the table person_roles with their translations.
     */
    MultiLangBook getRolesTranslation();

    /**
     * The static roles of the persons (table person_static_role), by person.
     */
    ImmutableSetMultimap<PersonId, String> getStaticRoles(Set<PersonId> personIds);

    /**
     * Replaces the person's static roles; the names must be in the table person_roles.
     */
    void setStaticRoles(PersonId personId, Set<String> roleNames);
}
