package de.braretix.onx.person.business;

import com.google.common.collect.ImmutableSetMultimap;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.attributes.i18n.MultiLangBook;

import java.util.Set;

public interface PersonRoleService {

    /**
     * Every person role with its names by language.
     */
    MultiLangBook getRolesTranslation();

    /**
     * The static roles the persons hold, by person.
     */
    ImmutableSetMultimap<PersonId, String> getStaticRoles(Set<PersonId> personIds);

    /**
     * Replaces the static roles the person holds by the given person roles.
     */
    void setStaticRoles(PersonId personId, Set<String> roleNames);
}
