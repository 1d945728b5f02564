/*
 * Reads the attribute configuration once when the bean is built and answers reads and writes of
 * attribute values with it. A read fetches the rows of all requested profiles in one query, groups
 * them by profile, section, attribute and block index, and then walks the configuration to build
 * sections, so the configuration decides what is returned and in which order. A write deletes all
 * rows of the profile and inserts one row per value inside one doInTransaction call. Reads rebuild
 * blocks from the block index a write stores, so both sides must keep that numbering.
 */
package de.braretix.onx.profile.business.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Table;

import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.profile.business.ProfileReadWriteDataService;
import de.braretix.onx.profile.model.ProfileAttribute;
import de.braretix.onx.profile.model.ProfileAttributeBlock;
import de.braretix.onx.profile.model.ProfileAttributeConfiguration;
import de.braretix.onx.profile.model.ProfileAttributes;
import de.braretix.onx.profile.model.ProfileAttributesConfiguration;
import de.braretix.onx.profile.model.ProfileSection;
import de.braretix.onx.profile.model.ProfileSectionConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * The attribute configuration comes from a JSON file read at start; the values are stored per
 * profile in the table profile_attribute_value, one row per value.
 */
@Service
public class ProfileReadWriteDataServiceImpl implements ProfileReadWriteDataService {

    /**
     * Bound to the statement namespace "ProfileAttributeValue"; the statements used are
     * selectByProfileIds, deleteByProfileId and insert.
     */
    private final IbatisStatementBuilder _ibatisStatementBuilder;

    private final TransactionHelper _transactionHelper;

    /**
     * Built in the constructor and handed out as the same instance on every call; it is never
     * reloaded while the bean lives.
     */
    private final ProfileAttributesConfiguration _configuration;

    @Autowired
    public ProfileReadWriteDataServiceImpl(final StatementBuilderFactory statementBuilderFactory,
        final TransactionHelper transactionHelper,
        @Value("${profile.attributes.configuration:classpath:profile/profile-attributes.json}")
        final Resource configuration) throws IOException {
        _ibatisStatementBuilder = statementBuilderFactory.ibatistStatementBuilder("ProfileAttributeValue");
        _transactionHelper = transactionHelper;
        // try-with-resources closes the stream; an IOException from reading or parsing leaves the
        // constructor, so the bean cannot be created with a broken file.
        try (InputStream in = configuration.getInputStream()) {
            // The Guava module lets Jackson fill Guava collection types, such as the ImmutableList
            // of an attribute's values, from the JSON.
            _configuration = new ObjectMapper().registerModule(new GuavaModule())
                .readValue(in, ProfileAttributesConfiguration.class);
        }
    }

    @Override
    public ProfileAttributesConfiguration getAttributesConfiguration() {
        return _configuration;
    }

    @Override
    public ImmutableMap<ProfileId, ProfileAttributes> getProfileAttributes(final Set<ProfileId> profileIds) {
        // Returns at once for no ids, so no query runs with an empty parameter list.
        if (profileIds.isEmpty()) {
            return ImmutableMap.of();
        }
        // per profile: section name, attribute name -> block index -> values in stored order
        final Map<ProfileId, Table<String, String, ListMultimap<Integer, String>>> valuesByProfile = new HashMap<>();
        // One query for all profiles; only the raw long ids are passed.
        final List<Map<String, Object>> rows = _ibatisStatementBuilder.select("selectByProfileIds")
            .param(profileIds.stream().map(ProfileId::getId).collect(Collectors.toList())).asList();
        for (final Map<String, Object> row : rows) {
            // Rows are grouped by a ProfileId built from the column; the second loop finds these
            // entries only through ProfileId equality with the ids asked for.
            final Table<String, String, ListMultimap<Integer, String>> values = valuesByProfile
                .computeIfAbsent(new ProfileId((Long) row.get("profileId")), id -> HashBasedTable.create());
            ListMultimap<Integer, String> blockValues =
                values.get(row.get("sectionName"), row.get("attributeName"));
            // First row for this section and attribute: a new multimap is stored in the table so
            // later rows of the same pair add to it.
            if (blockValues == null) {
                blockValues = ArrayListMultimap.create();
                values.put((String) row.get("sectionName"), (String) row.get("attributeName"), blockValues);
            }
            // ArrayListMultimap keeps values per block in the order the rows arrive, e.g. rows
            // (block 0, "a"), (block 1, "b"), (block 0, "c") give 0 -> [a, c], 1 -> [b].
            blockValues.put((Integer) row.get("blockIndex"), (String) row.get("value"));
        }

        final ImmutableMap.Builder<ProfileId, ProfileAttributes> result = ImmutableMap.builder();
        for (final ProfileId profileId : profileIds) {
            // A profile with no rows gets an empty table, so all its sections come out empty and
            // are dropped; every requested id still gets an entry, with no sections.
            final Table<String, String, ListMultimap<Integer, String>> values =
                valuesByProfile.getOrDefault(profileId, HashBasedTable.create());
            final ImmutableList.Builder<ProfileSection> sections = ImmutableList.builder();
            // Lookups go by configured section and attribute names only, so stored rows of
            // sections or attributes no longer configured are never read.
            for (final ProfileSectionConfiguration sectionConfiguration : _configuration.getSections()) {
                final ProfileSection.Builder section =
                    ProfileSection.builder(sectionConfiguration.getName(), sectionConfiguration.getType());
                for (final ProfileAttributeConfiguration attribute : sectionConfiguration.getAttributes()) {
                    final ListMultimap<Integer, String> blockValues =
                        values.get(sectionConfiguration.getName(), attribute.getName());
                    if (blockValues != null) {
                        // Each stored block index is handed to the section builder with this
                        // attribute's values for that block.
                        for (final Integer blockIndex : blockValues.keySet()) {
                            section.addAttributeValues(blockIndex, attribute,
                                ImmutableList.copyOf(blockValues.get(blockIndex)));
                        }
                    }
                }
                final ProfileSection builtSection = section.build();
                // Sections without any block are left out of the profile.
                if (!builtSection.getAttributeBlocks().isEmpty()) {
                    sections.add(builtSection);
                }
            }
            result.put(profileId, new ProfileAttributes(sections.build()));
        }
        return result.build();
    }

    @Override
    public void saveProfileAttributes(final ProfileId profileId, final ProfileAttributes attributes) {
        // The delete and all inserts run in one doInTransaction call, so they share one
        // transaction.
        _transactionHelper.doInTransaction(status -> {
            // Deleting first makes this a full replace: a section or attribute missing from the
            // given attributes loses its stored values.
            _ibatisStatementBuilder.delete("deleteByProfileId").param(profileId.getId());
            for (final ProfileSection section : attributes.getSections()) {
                final ImmutableList<ProfileAttributeBlock> blocks = section.getAttributeBlocks();
                // The block index is the block's position in its section's list; reading groups
                // values by this number again.
                for (int blockIndex = 0; blockIndex < blocks.size(); blockIndex++) {
                    // counts the values of the block, so an attribute named twice in it keeps them all
                    int valueIndex = 0;
                    for (final ProfileAttribute attribute : blocks.get(blockIndex).getAttributes()) {
                        for (final String value : attribute.getValues()) {
                            final Map<String, Object> param = new HashMap<>();
                            param.put("profileId", profileId.getId());
                            param.put("sectionName", section.getName());
                            param.put("blockIndex", blockIndex);
                            param.put("attributeName", attribute.getName());
                            // Runs on across the attributes of a block: phone [a, b] then email
                            // [c] are stored with value indexes 0, 1 and 2.
                            param.put("valueIndex", valueIndex++);
                            param.put("value", value);
                            // One insert per value; an attribute with no values writes no row and
                            // so is absent on the next read.
                            _ibatisStatementBuilder.insertDbSpecific("insert").param(param);
                        }
                    }
                }
            }
            // The callback has to return something; the result is not used.
            return null;
        });
    }
}
