package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jspecify.annotations.Nullable;
import org.springframework.ldap.control.PagedResultsCookie;
import org.springframework.ldap.control.PagedResultsDirContextProcessor;
import org.springframework.ldap.core.support.AbstractContextMapper;
import org.springframework.ldap.core.support.SingleContextSource;

/**
 * Runs the search of a context under each of its base DNs, one after another as the iterator is
 * walked. A base DN gives one list of results, or one per page with paging enabled; entries the
 * mapper maps to null are left out.
 */
public final class LDAPSearchContextIterator {

    private LDAPSearchContextIterator() {
    }

    public static <T> Iterator<List<T>> getImportModelsFromContext(final InternalLDAPSearchContext context,
            final AbstractContextMapper<T> mapper) {
        return Iterators.concat(Iterators.transform(context.getBaseDNs().iterator(),
                baseDN -> search(context, baseDN, mapper).iterator()));
    }

    private static <T> List<List<T>> search(final InternalLDAPSearchContext context, final String baseDN,
            final AbstractContextMapper<T> mapper) {
        final String filter = context.getFilter() == null ? "(objectClass=*)" : context.getFilter().encode();
        if (!context.isPagingEnabled()) {
            return ImmutableList.of(withoutNulls(
                    context.getLdapTemplate().search(baseDN, filter, context.getSearchControl(), mapper)));
        }
        // the pages of one search have to be read over one connection
        return SingleContextSource.doWithSingleContext(context.getLdapTemplate().getContextSource(), operations -> {
            final ImmutableList.Builder<List<T>> pages = ImmutableList.builder();
            @Nullable PagedResultsCookie cookie = null;
            do {
                final PagedResultsDirContextProcessor processor =
                        new PagedResultsDirContextProcessor(context.getPageSize(), cookie);
                final JuCoPagedResult<T> page = new JuCoPagedResult<>(
                        operations.search(baseDN, filter, context.getSearchControl(), mapper, processor),
                        processor.getCookie());
                pages.add(withoutNulls(page.getResultList()));
                cookie = page.getCookie();
            } while (cookie != null && cookie.getCookie() != null);
            return pages.build();
        });
    }

    private static <T> List<T> withoutNulls(final List<T> results) {
        return results.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }
}
