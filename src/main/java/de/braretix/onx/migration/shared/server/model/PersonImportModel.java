/*
 * Base state for importing one person: wraps a DBPerson with its external id and tenant, and
 * collects values imported per field, field parameters, names of pre-processed fields, profile
 * attribute blocks by section name and user-group membership changes. setActive and setBlocked
 * write both a local flag and the wrapped person. Concrete models differ by data source and are
 * told apart by accept with a PersonImportModelVisitor. The static toExternalIdsOfActiveUsers
 * reduces a list of models to the external ids of active persons.
 */
package de.braretix.onx.migration.shared.server.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Sets;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.profile.model.ProfileAttributeBlock;
import de.braretix.onx.usergroup.model.UserGroupId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jspecify.annotations.Nullable;

/**
 * A class to hold all field values imported of an individual person or
 * to insert, modify and maintain an individual user. On the one hand, some
 * fields will be needed to drive the condition control when updating and
 * inserting an individual person. On the other hand, the contained import
 * values can be used for subsequent activities of the migration framework.
 *
 */
public abstract class PersonImportModel<T> implements ImportModel {

    /**
     * Maps a model to its person's id, and a null model to null.
     */
    public static final Function<PersonImportModel<?>, @Nullable PersonId> TO_PERSON_ID =
            input -> input != null ? input.getPerson().getId() : null;

    /**
     * Reads the activity of the wrapped DBPerson, not the local _active flag, so a person already
     * active counts even if setActive was never called.
     */
    private static final Predicate<PersonImportModel<?>> ACTIVE_PERSONS =
            input -> input != null && input.getPerson().isActive();

    /**
     * Keeps values per field name in insertion order with duplicates allowed; getImportedValues
     * hands out this live multimap for callers to fill.
     */
    private final ArrayListMultimap<String, Object> _importedValues = ArrayListMultimap.create();

    private final Set<String> _preProcessedFieldNames = Sets.newHashSet();

    /**
     * A field may be mapped to null Properties, which reads back as no parameter in
     * getFieldParameter.
     */
    private final Map<String, Properties> _fieldParameter = new HashMap<>();

    private final T _externalId;

    private final TenantId _tenantId;

    /**
     * Both membership lists start as empty immutable lists; the setters replace the whole list
     * reference instead of adding to it.
     */
    private List<UserGroupId> _addedUserGroupMemberships = List.of();

    private List<UserGroupId> _removedUserGroupMemberships = List.of();

    // key: section name
    private final Map<String, ProfileAttributeBlock> _attributeBlocksBySectionName = new HashMap<>();

    private DBPerson _person;

    private @Nullable String _plainPassword;

    @SuppressWarnings("PMD.BooleanGetMethodName")
    private boolean _new;

    /**
     * Stays null until setActive is called, so callers can tell a value never set by the import
     * apart from false; _blocked works the same way.
     */
    private @Nullable Boolean _active = null;

    private @Nullable Boolean _blocked = null;

    public PersonImportModel(final DBPerson person, final T externalId, final TenantId tenantId) {
        super();
        _person = person;
        _externalId = externalId;
        _tenantId = tenantId;
    }

    /**
     * Collects the non-null external ids of all persons whose person is active.
     */
    public static <I> Set<I> toExternalIdsOfActiveUsers(final List<? extends PersonImportModel<I>> importedPersons) {
        // Null list entries fail the predicate, and equal external ids collapse into one set
        // entry.
        return importedPersons.stream().filter(ACTIVE_PERSONS) //
                .map(PersonImportModel::getExternalId) //
                .filter(Objects::nonNull) //
                .collect(Collectors.toSet());
    }

    /**
     * Replacing the person does not copy the stored _active or _blocked flags onto the new object.
     */
    public void setPerson(final DBPerson person) {
        _person = person;
    }

    public ListMultimap<String, Object> getImportedValues() {
        return _importedValues;
    }

    public void addFieldParameters(final String juCoFieldName, @Nullable final Properties properties) {
        this._fieldParameter.put(juCoFieldName, properties);
    }

    public @Nullable String getFieldParameter(final String juCoFieldName, final String parameterName) {
        Properties parameters = this._fieldParameter.get(juCoFieldName);
        // Returns null both when the field has no entry and when the named property is absent.
        return parameters == null ? null : parameters.getProperty(parameterName);
    }

    public DBPerson getPerson() {
        return _person;
    }

    public Map<String, ProfileAttributeBlock> getProfileAttributeBlocks() {
        return _attributeBlocksBySectionName;
    }

    public void addProfileAttributeBlock(final String sectionName, final ProfileAttributeBlock block) {
        _attributeBlocksBySectionName.put(sectionName, block);
    }

    public boolean isNew() {
        return _new;
    }

    public void setNew(final boolean isNewUser) {
        _new = isNewUser;
    }

    public @Nullable String getPlainPassword() {
        return _plainPassword;
    }

    public void setPlainPassword(@Nullable final String plainPassword) {
        this._plainPassword = plainPassword;
    }

    public T getExternalId() {
        return _externalId;
    }

    /**
     * Returns the fallback external id.
     *
     * @return The fallback external id, or null if there is none.
     */
    public @Nullable T getFallbackExternalId() {
        return null;
    }

    public abstract <R> @Nullable R accept(PersonImportModelVisitor<R> v);

    public @Nullable String getImportedEmail() {
        // Takes the first value under "person.email"; with no values the result is null, and a
        // non-String first value fails with ClassCastException.
        return (String) Iterables.getFirst(getImportedValues().get("person.email"), null);
    }

    public void addPreProcessedFieldName(final String fieldName) {
        _preProcessedFieldNames.add(fieldName);
    }

    public Set<String> getPreProcessedFieldNames() {
        // Returns the live set, so names added later through addPreProcessedFieldName show up in
        // earlier references too.
        return _preProcessedFieldNames;
    }

    public void setActive(final boolean active) {
        _active = active;
        // Keeps the local flag and the wrapped person in step; ACTIVE_PERSONS reads the person's
        // side.
        _person.setActive(active);
    }

    public void setBlocked(final boolean blocked) {
        _blocked = blocked;
        _person.setBlocked(blocked);
    }

    public @Nullable Boolean isActive() {
        return _active;
    }

    public @Nullable Boolean isBlocked() {
        return _blocked;
    }

    public List<UserGroupId> getAddedUserGroupMemberships() {
        return _addedUserGroupMemberships;
    }

    public void setAddedUserGroupMemberships(final List<UserGroupId> userGroupMemberships) {
        this._addedUserGroupMemberships = userGroupMemberships;
    }

    public List<UserGroupId> getRemovedUserGroupMemberships() {
        return _removedUserGroupMemberships;
    }

    public void setRemovedUserGroupMemberships(final List<UserGroupId> userGroupMemberships) {
        this._removedUserGroupMemberships = userGroupMemberships;
    }

    public TenantId getTenantId() {
        return _tenantId;
    }

    /**
     * The password is always masked, and large collections are shown by size only.
     */
    @Override
    public String toString() {
        // @formatter:off
        return MoreObjects.toStringHelper(this)
                .add("person", _person)
                .add("importedValues", _importedValues)
                .add("preProcessedFieldNames", _preProcessedFieldNames)
                .add("fieldParameter", _fieldParameter.size())
                .add("externalId", _externalId)
                .add("plainPassword", "********")
                .add("new", _new)
                .add("addedUserGroupMemberships", _addedUserGroupMemberships.size())
                .add("removedUserGroupMemberships", _removedUserGroupMemberships.size())
                .add("tenantId", _tenantId).toString();
        // @formatter:on
    }
}
