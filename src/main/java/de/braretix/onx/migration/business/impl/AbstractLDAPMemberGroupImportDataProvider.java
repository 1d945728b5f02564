/*
 * Builds one result per group entry found in the configured LDAP search, each pairing the group's
 * attributes with the set of person ids of its members who were imported in the current batch.
 * createPersonMapping first indexes the imported persons by lowercased DN.
 * MembershipAttributeMapper then maps each group entry by extracting its member values, resolving
 * them against that index and passing the result to the subclass hook. Both setters must be called
 * before afterPropertiesSet, which rejects either property left unset.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportProcessor;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.shared.server.model.LDAPPersonImportModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.naming.directory.Attributes;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.support.AbstractContextMapper;
import org.springframework.util.Assert;

// this import data provider gets the members (identified by their dn
// / LDAP values defined via 'memberValueExtractor' attribute) for
// all groups found in the search context and maps the ids of the
// imported members via mapMembersFromAttributes.
// If a member could not be identified via a dn it will be ignored.
//
// If there are no members for a group an empty collection is passed on.
public abstract class AbstractLDAPMemberGroupImportDataProvider<P> implements ImportProcessor.ImportDataProvider<LDAPPersonImportModel, P>, InitializingBean {
    /**
     * Yields the raw member references of a group entry; they only resolve when they equal an
     * imported person's DN, ignoring case.
     */
    private LDAPValueExtractor<String> _memberValueExtractor;
    private InternalLDAPSearchContext _searchContext;

    public void setMemberValueExtractor(final LDAPValueExtractor<String> memberValueExtractor) {
        _memberValueExtractor = memberValueExtractor;
    }

    public void setSearchContext(final LDAPSearchContext searchContext) {
        // Stored in converted form, so the null check in afterPropertiesSet applies to the value
        // createFrom returned.
        _searchContext = InternalLDAPSearchContext.createFrom(searchContext);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(_memberValueExtractor, "Property 'memberValueExtractor' is required.");
        Assert.notNull(_searchContext, "Property 'searchContext' is required.");
    }

    @Override
    public Iterable<P> getAdditionalImportDataFor(
            final List<? extends LDAPPersonImportModel> importedPersons)
            throws ImportException {
        // Only persons passed in this call can be resolved, so group members imported elsewhere or
        // not at all are silently dropped.
        final Map<String, PersonId> personMapping = createPersonMapping(importedPersons);

        PersonImportService.IMPORT_LOG.info("Loading import models: {}", getClass().getName());

        // The iterator delivers results a list at a time; the lambda adapts it to an Iterable so
        // Iterables.concat flattens the lists lazily as the caller iterates.
        final Iterator<List<P>> ldapSearchContextIterator =
                LDAPSearchContextIterator.<P>getImportModelsFromContext(_searchContext, new MembershipAttributeMapper(personMapping));
        // Each iterator() call returns the same underlying iterator, so the returned Iterable can
        // be traversed only once.
        return Iterables.concat((Iterable<List<P>>) () -> ldapSearchContextIterator);
    }

    /**
     * Called once per group entry, with a set that is empty when no member matched an imported
     * person.
     */
    protected abstract P mapMembersFromAttributes(ImmutableSet<PersonId> memberAsPersonIds, Attributes attrs);

    private class MembershipAttributeMapper extends AbstractContextMapper<P> {
        private final Map<String, PersonId> _personMapping;

        MembershipAttributeMapper(final Map<String, PersonId> personMapping) {
            super();
            _personMapping = personMapping;
        }

        @Override
        protected P doMapFromContext(final DirContextOperations contextOperations) {
            final Attributes attrs = contextOperations.getAttributes();
            // Example: a member value "CN=Bob,OU=People" becomes "cn=bob,ou=people" and is looked
            // up; a miss gives null and is filtered out, and repeated members collapse in the set.
            final ImmutableSet<PersonId> memberAsPersonIds = _memberValueExtractor.getValues(attrs)
                    .stream()
                    .map(String::toLowerCase)
                    .map(_personMapping::get)
                    .filter(Objects::nonNull)
                    .collect(ImmutableSet.toImmutableSet());

            return mapMembersFromAttributes(memberAsPersonIds, attrs);
        }
    }

    private Map<String, PersonId> createPersonMapping(
            final List<? extends LDAPPersonImportModel> importedPersons) {
        final Map<String, PersonId> personMapping = Maps.newHashMap();
        for (final LDAPPersonImportModel importModel : importedPersons) {
            personMapping.put(importModel.getDN().toString().toLowerCase(), importModel.getPerson().getId());
        }
        return personMapping;
    }
}
