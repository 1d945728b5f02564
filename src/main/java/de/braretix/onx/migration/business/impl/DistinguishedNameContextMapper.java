package de.braretix.onx.migration.business.impl;

import javax.naming.Name;

import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.support.AbstractContextMapper;

/**
 * A context mapper for retrieving an instance of {@link Name} as search result.
 */
public class DistinguishedNameContextMapper extends AbstractContextMapper<Name> {
    @Override
    protected Name doMapFromContext(final DirContextOperations contextOperations) {
        // Only the entry's DN is kept; the attribute values of the search result are ignored.
        return contextOperations.getDn();
    }
}
