package de.braretix.onx.person.business;

import de.braretix.onx.person.business.attributes.i18n.MultiLangBook;

public interface PersonRoleService {

    /**
     * Every person role with its names by language.
     */
    MultiLangBook getRolesTranslation();
}
