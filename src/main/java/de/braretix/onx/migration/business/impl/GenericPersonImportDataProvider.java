/*
 * Wraps a single person into one GenericPersonImportModel for the import pipeline: static
 * attributes, multi-valued dynamic attributes, roles, a blocked flag and group membership changes.
 * The constructor builds a field map with "person." and "person.dynamic." prefixes, copies it into
 * the model and keeps its keys as the imported field names. getImportModels returns that one model
 * as a single chunk after checking the tenant.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.shared.server.model.GenericPersonImportModel;
import de.braretix.onx.usergroup.model.UserGroupId;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericPersonImportDataProvider implements PersonImportServiceImpl.PersonImportDataProvider<GenericPersonImportModel> {

    private static final Logger LOG = LoggerFactory.getLogger(GenericPersonImportDataProvider.class);

    /**
     * Joins the values of a dynamic attribute into one string; it is also registered as the
     * multi-value separator for those fields.
     */
    private static final String DELIMITER = "@#@";

    private final GenericPersonImportModel _personImportModel;

    private final Set<String> _processedFieldNames;

    public GenericPersonImportDataProvider(final String externalId, final TenantId tenantId, final Map<String, String> staticAttributes, final ListMultimap<String, String> dynamicAttributes) {
        // Convenience constructor with no roles, no blocked flag and no group membership changes.
        this(externalId, tenantId, staticAttributes, dynamicAttributes, ImmutableSet.<String>of(), null, ImmutableList.<UserGroupId>of(), ImmutableList.<UserGroupId>of());
    }

    public GenericPersonImportDataProvider(final String externalId, final TenantId tenantId, final Map<String, String> staticAttributes, final ListMultimap<String, String> dynamicAttributes, final ImmutableSet<String> roles, @Nullable final Boolean blockUser, final List<UserGroupId> addedUserGroupMemberships, final List<UserGroupId> removedUserGroupMemberships) {
        final ListMultimap<String, String> personImportData = ArrayListMultimap.create();
        addMappedStaticFields(staticAttributes, personImportData, "person.");
        addMappedDynamicFields(dynamicAttributes, personImportData, "person.dynamic.");
        // A null blockUser adds no "person.blocked" field, so the flag is imported only when
        // given.
        if (blockUser != null) {
            personImportData.put("person.blocked", String.valueOf(blockUser));
        }

        _personImportModel = new GenericPersonImportModel(externalId, tenantId, personImportData, roles, blockUser);

        // The reported field names are exactly the keys built above, including "person.blocked"
        // when set.
        _processedFieldNames = personImportData.keySet();

        _personImportModel.setAddedUserGroupMemberships(addedUserGroupMemberships);

        _personImportModel.setRemovedUserGroupMemberships(removedUserGroupMemberships);

        final Properties properties = new Properties();
        properties.setProperty("multiValueSeparator", DELIMITER);
        // Every dynamic key gets the separator parameter, even when its value ended up null.
        dynamicAttributes.keySet().forEach(key -> _personImportModel.addFieldParameters("person.dynamic." + key, properties));

        mapPersonDataToModel(personImportData);

    }

    @Nullable
    private String normalizeValue(@Nullable final String value) {
        // Trims whitespace; a null or blank value becomes null.
        return StringUtils.stripToNull(value);
    }

    private void addMappedStaticFields(final Map<String, String> sourceFields, final ListMultimap<String, String> destinationFields, final String fieldNamePrefix) {
        // Static values are stored trimmed; blank ones become null entries rather than being
        // dropped.
        sourceFields.forEach((key, value) -> destinationFields.put(fieldNamePrefix + key, normalizeValue(value)));
    }

    private void addMappedDynamicFields(final ListMultimap<String, String> sourceFields, final ListMultimap<String, String> destinationFields, final String fieldNamePrefix) {
        final Set<String> keySet = sourceFields.keySet();
        keySet.forEach(key -> {
            final List<String> values = sourceFields.get(key);
            // For example, values [" a ", "", "b"] become "a@#@b", because blank values are
            // dropped before joining. If all values are blank, the joined "" is normalised to
            // null.
            final String valueString = values.stream().map(this::normalizeValue).filter(Objects::nonNull).collect(Collectors.joining(DELIMITER));
            destinationFields.put(fieldNamePrefix + key, normalizeValue(valueString));
        });
    }

    private void mapPersonDataToModel(final ListMultimap<String, String> personImportData) {
        personImportData.forEach((key, value) -> _personImportModel.getImportedValues().put(key, value));

        // Only the first password value becomes the plain password; the field also stays among the
        // imported values.
        final List<String> passwords = personImportData.get("person.password");
        if (!passwords.isEmpty()) {
            _personImportModel.setPlainPassword(passwords.get(0));
        }
    }

    @Override
    public Iterable<List<GenericPersonImportModel>> getImportModels(final ImportSettings importSettings, final ImportStatistics statistics) throws ImportException {
        // The settings' tenant must equal the model's tenant, otherwise an ImportException stops
        // the import.
        if (!importSettings.getTenantId().equals(_personImportModel.getTenantId())) {
            throw new ImportException("tenantId mismatch. settings: " + importSettings.getTenantId() + ", importModel: " + _personImportModel.getTenantId());
        }

        // Counts one processed person per call.
        statistics.incProcessed(1);
        return ImmutableList.of(ImmutableList.of(_personImportModel));
    }

    @Override
    public Set<String> getImportedFieldNames() throws ImportException {
        return _processedFieldNames;
    }
}
