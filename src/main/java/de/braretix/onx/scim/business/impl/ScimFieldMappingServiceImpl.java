/*
 * Looks up a tenant's field mapping version and writes imported SCIM attributes into a profile.
 * The save reads the stored attributes and the attribute configuration, then rebuilds every
 * configured section: an attribute named in the import gets the imported values, and any other
 * configured attribute keeps its stored values in their blocks. The rebuilt attributes are saved
 * as a whole inside one doInTransaction call, and the change event is posted only after that call
 * returns. Stored attributes that no configured section lists are not carried into the rebuilt
 * attributes.
 */
package de.braretix.onx.scim.business.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.profile.business.ProfileReadWriteDataService;
import de.braretix.onx.profile.business.events.ProfileAttributesChangedEvent;
import de.braretix.onx.profile.model.ProfileAttribute;
import de.braretix.onx.profile.model.ProfileAttributeBlock;
import de.braretix.onx.profile.model.ProfileAttributeConfiguration;
import de.braretix.onx.profile.model.ProfileAttributes;
import de.braretix.onx.profile.model.ProfileSection;
import de.braretix.onx.profile.model.ProfileSectionConfiguration;
import de.braretix.onx.scim.business.ScimFieldMappingService;
import de.braretix.onx.scim.model.ScimFieldMapping;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The field mapping versions of the tenants are rows of the table scim_field_mapping. Imported
 * attributes go into the first block of each section whose configuration names them.
 */
@Service
public class ScimFieldMappingServiceImpl implements ScimFieldMappingService {

    private final IbatisStatementBuilder _ibatisStatementBuilder;

    private final ProfileReadWriteDataService _profileDataService;

    private final TransactionHelper _transactionHelper;

    private final JCEventBus _eventBus;

    @Autowired
    public ScimFieldMappingServiceImpl(final StatementBuilderFactory statementBuilderFactory,
        final ProfileReadWriteDataService profileDataService, final TransactionHelper transactionHelper,
        final JCEventBus eventBus) {
        // Named statements such as "selectVersion" are looked up under "ScimFieldMapping".
        _ibatisStatementBuilder = statementBuilderFactory.ibatistStatementBuilder("ScimFieldMapping");
        _profileDataService = profileDataService;
        _transactionHelper = transactionHelper;
        _eventBus = eventBus;
    }

    @Override
    public @Nullable ScimFieldMapping getFieldMapping(final TenantId tenantId) {
        // A tenant without a row gives a null version, and so a null mapping rather than one with
        // a default version.
        final Integer version = _ibatisStatementBuilder.select("selectVersion").param(tenantId).asObject();
        return version == null ? null : new ScimFieldMapping(tenantId, version);
    }

    @Override
    public void saveUpdatedProfileAttributes(final Map<String, List<String>> attributes, final ProfileId profileId) {
        // The read, the rebuild and the save run inside the same doInTransaction call.
        _transactionHelper.doInTransaction(status -> {
            // The lookup is for a single id, so the profile's attributes are taken out of the
            // returned map by that id.
            final ProfileAttributes stored =
                _profileDataService.getProfileAttributes(ImmutableSet.of(profileId)).get(profileId);
            final ImmutableList.Builder<ProfileSection> sections = ImmutableList.builder();
            // Sections and attributes follow the configuration, so the rebuilt attributes keep its
            // order.
            for (final ProfileSectionConfiguration sectionConfiguration : _profileDataService
                .getAttributesConfiguration().getSections()) {
                final ProfileSection.Builder section =
                    ProfileSection.builder(sectionConfiguration.getName(), sectionConfiguration.getType());
                for (final ProfileAttributeConfiguration attribute : sectionConfiguration.getAttributes()) {
                    // An attribute absent from the map keeps its stored values, while a present
                    // empty list replaces them with no values.
                    final List<String> imported = attributes.get(attribute.getName());
                    if (imported != null) {
                        // Imported values all go into the block with order index 0; for example,
                        // {"skills":["Java"]} makes skills hold only ["Java"] in block 0, even if
                        // the stored profile had skills in blocks 0 and 2.
                        section.addAttributeValues(0, attribute, ImmutableList.copyOf(imported));
                    } else {
                        addStoredValues(section, stored, sectionConfiguration.getName(), attribute);
                    }
                }
                sections.add(section.build());
            }
            // The whole rebuilt set of sections is saved, not only the imported attributes.
            _profileDataService.saveProfileAttributes(profileId, new ProfileAttributes(sections.build()));
            return null;
        });
        // Listeners learn of the change by the person id derived from the profile id.
        _eventBus.post(new ProfileAttributesChangedEvent(profileId.asPersonId()));
    }

    /**
     * Copies the stored values of one attribute into the section being built: it matches the
     * section and the attribute by name and adds the values under the stored block's order index,
     * so values stored in block 2 stay in block 2. Each stored block that holds the attribute
     * contributes its values.
     */
    private static void addStoredValues(final ProfileSection.Builder section, final ProfileAttributes stored,
        final String sectionName, final ProfileAttributeConfiguration attribute) {
        for (final ProfileSection storedSection : stored.getSections()) {
            if (storedSection.getName().equals(sectionName)) {
                for (final ProfileAttributeBlock block : storedSection.getAttributeBlocks()) {
                    for (final ProfileAttribute storedAttribute : block.getAttributes()) {
                        if (storedAttribute.getName().equals(attribute.getName())) {
                            section.addAttributeValues(block.getOrderIndex(), attribute, storedAttribute.getValues());
                        }
                    }
                }
            }
        }
    }
}
