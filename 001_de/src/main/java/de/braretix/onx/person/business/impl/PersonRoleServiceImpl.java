package de.braretix.onx.person.business.impl;

import de.braretix.onx.person.business.PersonRoleService;
import de.braretix.onx.person.business.attributes.i18n.MultiLangBook;
import de.braretix.onx.person.integration.persistence.PersonDAO;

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
}
