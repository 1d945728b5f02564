/*
 * Implements the person table and the person role tables with iBATIS statements of the "Person"
 * namespace, all run through one statement builder. Single lookups return a DBPerson or null. The
 * lookups by id set pass the ids as an "ids" list and skip the query when the set is empty.
 * getRolesTranslation turns rows of term, language and text into a MultiLangBook. setStaticRoles
 * replaces a person's roles with a delete followed by one insert per name.
 */
package de.braretix.onx.person.integration.persistence.ibatis;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.ImmutableTable;

import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStandardResultBuilder;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.attributes.i18n.Language;
import de.braretix.onx.person.business.attributes.i18n.MultiLangBook;
import de.braretix.onx.person.integration.persistence.PersonDAO;
import de.braretix.onx.person.model.DBPerson;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class IbatisPersonDAO implements PersonDAO {
    private static final Logger LOG = LoggerFactory.getLogger(IbatisPersonDAO.class);

    private final IbatisStatementBuilder _ibatisStatementBuilder;

    @Autowired
    public IbatisPersonDAO(final StatementBuilderFactory statementBuilderFactory) {
        _ibatisStatementBuilder = statementBuilderFactory.ibatistStatementBuilder("Person");
    }

    @Override
    public @Nullable DBPerson getPersonById(final PersonId personId) {
        return _ibatisStatementBuilder.select("getPersonById").param(personId).asObject();
    }

    @Override
    public @Nullable DBPerson getPersonByUid(final UUID uid) {
        return _ibatisStatementBuilder.select("getPersonByUid").param(ImmutableMap.of("uid", uid)).asObject();
    }

    @Override
    public @Nullable DBPerson getPersonByEmail(final TenantId tenantId, final String email) {
        return _ibatisStatementBuilder.select("getPersonByEmail").param(ImmutableMap.of("tenantId", tenantId, "email", email))
            .asObject();
    }

    @Override
    public ImmutableList<DBPerson> getPersonsByIds(final Set<PersonId> personIds) {
        // An empty set returns at once, so the statement never receives an empty "ids" list.
        if (personIds.isEmpty()) {
            return ImmutableList.of();
        }
        return _ibatisStatementBuilder.select("getPersonsByIds")
            .param(ImmutableMap.of("ids", ImmutableList.copyOf(personIds))).asList();
    }

    @Override
    public ImmutableList<PersonId> getAllPersonIds(final boolean includeDeleted, final int offset, final int limit) {
        // Offset and limit select one page. For example, offset 100 with limit 50 yields at most
        // the 101st to the 150th id.
        return _ibatisStatementBuilder.select("getAllPersonIds")
            .param(ImmutableMap.of("includeDeleted", includeDeleted, "offset", offset, "limit", limit)).asList();
    }

    @Override
    public PersonId insertPerson(final DBPerson person) {
        // The id comes back from the insert statement itself; PersonDAO states that it is also set
        // on the person.
        final PersonId id = _ibatisStatementBuilder.insertDbSpecific("insertPerson").param(person).get();
        LOG.debug("Inserted person {}", id);
        return id;
    }

    @Override
    public void updatePerson(final DBPerson person) {
        _ibatisStatementBuilder.update("updatePerson").param(person);
    }

    @Override
    public void updateActive(final PersonId personId, final boolean active) {
        _ibatisStatementBuilder.update("updateActive").param("id", personId, "active", active);
    }

    @Override
    public void updateImage(final PersonId personId, final String image) {
        _ibatisStatementBuilder.update("updateImage").param("id", personId, "image", image);
    }

    @Override
    public void updateLoginCode(final PersonId personId, final String loginCode) {
        _ibatisStatementBuilder.update("updateLoginCode").param("id", personId, "loginCode", loginCode);
    }

    @Override
    public boolean acceptTerms(final PersonId personId, final String loginCode) {
        // A count above zero means a row of this person with this code was updated, and zero means
        // the code did not match.
        return _ibatisStatementBuilder.update("acceptTerms").param("id", personId, "loginCode", loginCode) > 0;
    }

    @Override
    public MultiLangBook getRolesTranslation() {
        // Each row is a map from the columns term, language and text to a string, where language
        // and text may be null.
        final ImmutableList<Map<String, @Nullable String>> rows =
            ((IbatisStandardResultBuilder) _ibatisStatementBuilder.select("getRolesTranslation").noParam()).asList();
        final ImmutableSet.Builder<String> terms = ImmutableSet.builder();
        final ImmutableTable.Builder<String, Language, String> texts = ImmutableTable.builder();
        for (final Map<String, @Nullable String> row : rows) {
            final String term = row.get("term");
            // Every term is added, including one without any usable translation, so getAllTerms
            // still lists it. The set builder keeps a term only once when it appears in several
            // rows.
            terms.add(term);
            // Codes are trimmed and matched in any case, so " DE " becomes de. A regional code
            // such as "de-AT", or a null language, gives null.
            final Language language = Language.FROM_STRING.apply(row.get("language"));
            final String text = row.get("text");
            // ImmutableTable.Builder throws at build when the same term and language appear twice.
            if (language != null && text != null) {
                texts.put(term, language, text);
            } else if (row.get("language") != null) {
                LOG.warn("Skipping translation of person role {} into unknown language {}", term, row.get("language"));
            }
        }
        return new MultiLangBook(terms.build(), texts.build());
    }

    @Override
    public ImmutableSetMultimap<PersonId, String> getStaticRoles(final Set<PersonId> personIds) {
        if (personIds.isEmpty()) {
            return ImmutableSetMultimap.of();
        }
        final ImmutableList<Map<String, Object>> rows = _ibatisStatementBuilder.select("getStaticRoles")
            .param(ImmutableMap.of("ids", ImmutableList.copyOf(personIds))).asList();
        // In a set multimap a role listed twice for one person appears only once. Persons without
        // static roles get no key.
        return rows.stream().collect(ImmutableSetMultimap.toImmutableSetMultimap(
            row -> (PersonId) row.get("personId"), row -> (String) row.get("roleName")));
    }

    @Override
    public void setStaticRoles(final PersonId personId, final Set<String> roleNames) {
        // The delete comes first, so afterwards the person holds exactly the given names. With an
        // empty set, nothing is inserted.
        _ibatisStatementBuilder.delete("deleteStaticRoles").param(personId);
        for (final String roleName : roleNames) {
            // Each name is inserted through an update statement, one statement per role. Per
            // PersonDAO, each name must exist in person_roles.
            _ibatisStatementBuilder.update("insertStaticRole").param("personId", personId, "roleName", roleName);
        }
    }
}
