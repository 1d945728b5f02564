/*
 * Holds the settings of one LDAP search as a mutable bean filled through setters. By default the
 * search covers the whole subtree, paging is off and a page holds 500 entries. The getters hand
 * these values to the code that runs the search.
 */
package de.braretix.onx.migration.business.impl;

import de.braretix.onx.migration.business.model.ExternalIdField;

import java.util.List;

import javax.naming.directory.SearchControls;

import org.springframework.ldap.core.LdapTemplate;

/**
 * One LDAP search of an import, as configured: where to search (template and base DNs), what
 * (filter, scope), the attribute holding the external id and whether to read in pages.
 */
public class LDAPSearchContext {

    private LdapTemplate _ldapTemplate;
    /**
     * Each base DN is searched on its own with the same filter, scope and paging settings.
     */
    private List<String> _baseDNList;
    private String _filter;
    /**
     * SUBTREE_SCOPE searches the base entry and everything below it; ONELEVEL_SCOPE or
     * OBJECT_SCOPE narrow the search.
     */
    private int _searchScope = SearchControls.SUBTREE_SCOPE;
    private ExternalIdField _externalIdField;
    private boolean _pagingEnabled;
    /**
     * Counts only when paging is enabled, in which case each page asks the server for at most this
     * many entries.
     */
    private int _pageSize = 500;

    public LdapTemplate getLdapTemplate() {
        return _ldapTemplate;
    }

    public void setLdapTemplate(final LdapTemplate ldapTemplate) {
        _ldapTemplate = ldapTemplate;
    }

    public List<String> getBaseDNList() {
        return _baseDNList;
    }

    public void setBaseDNList(final List<String> baseDNList) {
        _baseDNList = baseDNList;
    }

    public String getFilter() {
        return _filter;
    }

    public void setFilter(final String filter) {
        _filter = filter;
    }

    public int getSearchScope() {
        return _searchScope;
    }

    public void setSearchScope(final int searchScope) {
        _searchScope = searchScope;
    }

    public ExternalIdField getExternalIdField() {
        return _externalIdField;
    }

    public void setExternalIdField(final ExternalIdField externalIdField) {
        _externalIdField = externalIdField;
    }

    public boolean isPagingEnabled() {
        return _pagingEnabled;
    }

    public void setPagingEnabled(final boolean pagingEnabled) {
        _pagingEnabled = pagingEnabled;
    }

    public int getPageSize() {
        return _pageSize;
    }

    public void setPageSize(final int pageSize) {
        _pageSize = pageSize;
    }
}
