/*
 * Serves person roles by handing each call to PersonDAO: the role names with their translations,
 * the static roles of a set of persons, and the replacement of one person's static roles. The DAO
 * is the only state kept.
 */
package de.braretix.onx.person.business.impl;

import com.google.common.collect.ImmutableSetMultimap;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.PersonRoleService;
import de.braretix.onx.person.business.attributes.i18n.MultiLangBook;
import de.braretix.onx.person.integration.persistence.PersonDAO;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonRoleServiceImpl implements PersonRoleService {

    private final PersonDAO _personDAO;

    @Autowired
    public PersonRoleServiceImpl(final PersonDAO personDAO) {
        _personDAO = personDAO;
    }

    @Override
    public MultiLangBook getRolesTranslation() {
        return _personDAO.getRolesTranslation();
    }

    @Override
    public ImmutableSetMultimap<PersonId, String> getStaticRoles(final Set<PersonId> personIds) {
        return _personDAO.getStaticRoles(personIds);
    }

    @Override
    public void setStaticRoles(final PersonId personId, final Set<String> roleNames) {
        // The DAO deletes the person's static roles before inserting the given names, so an empty
        // set removes all of them.
        _personDAO.setStaticRoles(personId, roleNames);
    }
}
