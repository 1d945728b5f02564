/*
 * Carries a person import built from generic field and role data. The constructor always starts
 * from a fresh DBPerson and stores the fields, roles and optional block flag unchanged. Field
 * values sit in a multimap, but getPersonField exposes only the first value per name. accept
 * dispatches to the visitor's generic handler.
 */
package de.braretix.onx.migration.shared.server.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import java.util.List;

import org.jspecify.annotations.Nullable;

public class GenericPersonImportModel extends PersonImportModel<String> {

    private final ListMultimap<String, String> _personFields;

    private final ImmutableSet<String> _roles;

    private final @Nullable Boolean _blockUser;

    public GenericPersonImportModel(final String externalId,
                                    final TenantId tenantId,
                                    final ListMultimap<String, String> personFields,
                                    final ImmutableSet<String> roles,
                                    final @Nullable Boolean blockUser) {
        // The person begins as a new empty DBPerson; a caller can replace it later through the
        // inherited setPerson.
        super(new DBPerson(), externalId, tenantId);

        _personFields = personFields;
        _roles = roles;
        _blockUser = blockUser;
    }

    public ImmutableSet<String> getRoles() {
        return _roles;
    }

    public @Nullable String getPersonField(final String fieldName) {
        List<String> attributeValues = _personFields.get(fieldName);

        // For a field holding ["a", "b"] this yields "a"; a name with no entries yields null,
        // because ListMultimap.get returns an empty list rather than null.
        String attributeValue = !attributeValues.isEmpty() ? attributeValues.get(0) : null;

        return attributeValue;
    }

    /**
     * null means no block value was supplied, which differs from an explicit false.
     */
    public @Nullable Boolean getBlockUser() {
        return _blockUser;
    }

    @Override
    public <R> @Nullable R accept(final PersonImportModelVisitor<R> v) {
        return v.visitGenericPersonImportModel(this);
    }

    @Override
    public String toString() {
        // @formatter:off
        return MoreObjects.toStringHelper(this)
                .add("personFields", _personFields == null ? null : _personFields.size())
                .add("roles", _roles).add("blockUser", _blockUser)
                .addValue(super.toString()).toString();
        // @formatter:on
    }
}
