/*
 * Offers person lookups, profile items, role translations, image updates, deactivation events and
 * login codes on top of PersonDAO, taking role translations from PersonRoleService. Profile items
 * are built from DBPerson values by the ProfileItem constructor. A code from generateLoginCode is
 * stored on the person and must later be passed to acceptTerms, which throws when the DAO finds no
 * match.
 */
package de.braretix.onx.person.business.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import de.braretix.onx.common.business.events.util.ServerEventCollector;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.PersonRoleService;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.attributes.i18n.MultiLangBook;
import de.braretix.onx.person.business.events.ProfileChangedEvent;
import de.braretix.onx.person.integration.persistence.PersonDAO;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.person.shared.server.model.ProfileItem;
import de.braretix.onx.util.server.SecureRandomUtil;

import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonServiceImpl implements PersonService {

    /**
     * 24 random bytes give a 32-character code, because Base64 without padding uses 4 characters
     * for every 3 bytes: 24 / 3 × 4 = 32.
     */
    private static final int LOGIN_CODE_BYTES = 24;

    private final PersonDAO _personDAO;

    private final PersonRoleService _personRoleService;

    @Autowired
    public PersonServiceImpl(final PersonDAO personDAO, final PersonRoleService personRoleService) {
        _personDAO = personDAO;
        _personRoleService = personRoleService;
    }

    @Override
    public List<PersonId> getAllPersonIds(final boolean includeDeleted, final int offset, final int limit) {
        return _personDAO.getAllPersonIds(includeDeleted, offset, limit);
    }

    @Override
    public @Nullable DBPerson getPersonById(final PersonId personId) {
        return _personDAO.getPersonById(personId);
    }

    @Override
    public ImmutableMap<PersonId, ProfileItem> getProfileItemsByPersonIds(final Set<PersonId> personIds) {
        // The map is built from the persons found, keyed by each person's own id, so ids without a
        // person get no entry.
        return _personDAO.getPersonsByIds(personIds).stream()
            .collect(ImmutableMap.toImmutableMap(DBPerson::getId, ProfileItem::new));
    }

    @Override
    public ImmutableMap<PersonId, ProfileItem> getProfileItemsForPersons(final ImmutableMap<PersonId, DBPerson> persons) {
        // Keys are kept as given. transformValues only returns a lazy view, and copying it creates
        // each ProfileItem once.
        return ImmutableMap.copyOf(Maps.transformValues(persons, ProfileItem::new));
    }

    @Override
    public MultiLangBook getRolesTranslation() {
        return _personRoleService.getRolesTranslation();
    }

    @Override
    public void updateImage(final PersonId personId, final String filename) {
        _personDAO.updateImage(personId, filename);
    }

    @Override
    public void notifyPersonDeactivated(final PersonId personId, final ServerEventCollector eventCollector) {
        // Only an event is collected here; no person data is changed.
        eventCollector.add(new ProfileChangedEvent(personId));
    }

    @Override
    public String generateLoginCode(final PersonId personId) {
        // The URL-safe alphabet lets the code appear in a URL without escaping. A new code
        // overwrites the earlier one, which then no longer matches in acceptTerms.
        final String loginCode = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(SecureRandomUtil.randomBytes(LOGIN_CODE_BYTES));
        _personDAO.updateLoginCode(personId, loginCode);
        return loginCode;
    }

    @Override
    public void acceptTerms(final PersonId personId, final String loginCode) {
        // The DAO reports whether its update matched. False means the code is wrong or has already
        // been used, since a successful match clears it.
        if (!_personDAO.acceptTerms(personId, loginCode)) {
            throw new IllegalArgumentException("Login code of person " + personId + " does not match");
        }
    }
}
