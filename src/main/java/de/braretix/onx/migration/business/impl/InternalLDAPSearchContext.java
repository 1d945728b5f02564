/*
 * Holds the parameters for one LDAP search: the template, the base DNs, an optional filter, the
 * search controls and the paging settings. createFrom builds it from an LDAPSearchContext by
 * turning the filter string into a filter object and setting up the search controls. withFilter
 * returns a copy that differs only in its filter. All fields are final.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.base.Strings;

import de.braretix.onx.migration.business.model.ExternalIdField;

import java.util.List;

import javax.naming.directory.SearchControls;

import org.jspecify.annotations.Nullable;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.HardcodedFilter;

public class InternalLDAPSearchContext {

    private final LdapTemplate _ldapTemplate;
    private final List<String> _baseDNs;
    /**
     * Null means the search has no filter.
     */
    @Nullable
    private final Filter _filter;
    private final SearchControls _searchControl;
    private final int _pageSize;
    private final ExternalIdField _externalIdField;
    private final boolean _pagingEnabled;

    public InternalLDAPSearchContext (
            final LdapTemplate ldapTemplate,
            final List<String> baseDNs,
            @Nullable final Filter filter,
            final SearchControls searchControl,
            final int pageSize,
            final ExternalIdField externalIdField,
            final boolean pagingEnabled) {
        _ldapTemplate = ldapTemplate;
        _baseDNs = baseDNs;
        _filter = filter;
        _searchControl = searchControl;
        _pageSize = pageSize;
        _externalIdField = externalIdField;
        _pagingEnabled = pagingEnabled;
    }

    /**
     * A new instance is returned and this one is left unchanged. Both instances share the same
     * base DN list and SearchControls objects.
     */
    public InternalLDAPSearchContext withFilter (@Nullable final Filter filter) {
        return new InternalLDAPSearchContext(
                _ldapTemplate,
                _baseDNs,
                filter,
                _searchControl,
                _pageSize,
                _externalIdField,
                _pagingEnabled);
    }

    public static InternalLDAPSearchContext createFrom (final LDAPSearchContext searchContext) {
        // A null or empty filter string becomes no filter at all; any other string is used
        // verbatim as a raw LDAP filter.
        var filter =
            Strings.isNullOrEmpty(searchContext.getFilter()) ? null : new HardcodedFilter(searchContext.getFilter());

        var searchControls = new SearchControls();
        searchControls.setSearchScope(searchContext.getSearchScope());
        // In LDAP, "*" requests all user attributes and "+" requests the operational attributes,
        // so each entry comes back with both kinds.
        searchControls.setReturningAttributes(new String[] { "*", "+" });

        return new InternalLDAPSearchContext(
                searchContext.getLdapTemplate(),
                searchContext.getBaseDNList(),
                filter,
                searchControls,
                searchContext.getPageSize(),
                searchContext.getExternalIdField(),
                searchContext.isPagingEnabled());

    }

    public LdapTemplate getLdapTemplate () {
        return _ldapTemplate;
    }

    public List<String> getBaseDNs () {
        return _baseDNs;
    }

    @Nullable
    public Filter getFilter () {
        return _filter;
    }

    public SearchControls getSearchControl () {
        return _searchControl;
    }

    public int getPageSize () {
        return _pageSize;
    }

    public ExternalIdField getExternalIdField () {
        return _externalIdField;
    }

    public boolean isPagingEnabled () {
        return _pagingEnabled;
    }

}
