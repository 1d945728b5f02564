/*
 * A PagedResult that carries the element type of its list. The constructor takes a List<T>, and
 * getResultList casts the stored raw list back to List<T>.
 */
package de.braretix.onx.migration.business.impl;

import java.util.List;

import org.jspecify.annotations.Nullable;
import org.springframework.ldap.control.PagedResult;
import org.springframework.ldap.control.PagedResultsCookie;

/**
 * Subclass of PagedResult that is accessible from JuCo project.
 */
public class JuCoPagedResult<T> extends PagedResult {

    public JuCoPagedResult (final List<T> resultList, @Nullable final PagedResultsCookie cookie) {
        super(resultList, cookie);
    }

    @SuppressWarnings({
            "unchecked",
            "CastToConcreteClass"
    })
    @Override
    public List<T> getResultList () {
        // This unchecked cast is sound because the only constructor stores a List<T>.
        return (List<T>) super.getResultList();
    }

}
