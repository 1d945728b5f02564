/*
 * Answers attribute queries on top of ProfileReadDataService: it reads the configuration and
 * stored values through it, keeps only attributes whose configuration passes a caller's filter,
 * and for the checked variant first narrows the profiles to those the user may read. It also turns
 * the configuration into the default wording of every configured name and value. Apart from the
 * data service no state is kept, so each call reads the configuration again.
 */
package de.braretix.onx.profile.business.impl;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.SetMultimap;

import de.braretix.onx.authorization.business.AuthorizationCheckContextWithUserId;
import de.braretix.onx.authorization.business.ProfileReadRole;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.profile.business.ProfileReadDataService;
import de.braretix.onx.profile.business.ProfileService;
import de.braretix.onx.profile.model.ProfileAttribute;
import de.braretix.onx.profile.model.ProfileAttributeBlock;
import de.braretix.onx.profile.model.ProfileAttributeConfiguration;
import de.braretix.onx.profile.model.ProfileAttributes;
import de.braretix.onx.profile.model.ProfileSection;
import de.braretix.onx.profile.model.ProfileSectionConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProfileServiceImpl implements ProfileService {

    private final ProfileReadDataService _profileReadDataService;

    @Autowired
    public ProfileServiceImpl(final ProfileReadDataService profileReadDataService) {
        _profileReadDataService = profileReadDataService;
    }

    @Override
    public ImmutableListMultimap<ProfileId, ProfileAttribute> getVisibleAttributes(final Set<ProfileId> profileIds,
        final Predicate<ProfileAttributeConfiguration> filter, final AuthorizationCheckContextWithUserId authCtx) {
        // Each profile id becomes a ProfileReadRole of its person id, the context filters these
        // roles, and the set it returns is passed on as the profile ids to read.
        return getVisibleAttributesForInternalUseOnly(authCtx.filterRoles(profileIds.stream()
            .map(profileId -> ProfileReadRole.of(profileId.asPersonId())).collect(ImmutableSet.toImmutableSet())), filter);
    }

    @Override
    public ImmutableListMultimap<ProfileId, ProfileAttribute> getVisibleAttributesForInternalUseOnly(
        final Set<ProfileId> profileIds, final Predicate<ProfileAttributeConfiguration> filter) {
        // section name -> names of its attributes that pass the filter
        final SetMultimap<String, String> visible = HashMultimap.create();
        // Filter results are collected as section and attribute name pairs before any values are
        // read, so the filter runs once per configured attribute, not once per stored value.
        for (final ProfileSectionConfiguration section : _profileReadDataService.getAttributesConfiguration()
            .getSections()) {
            for (final ProfileAttributeConfiguration attribute : section.getAttributes()) {
                if (filter.test(attribute)) {
                    visible.put(section.getName(), attribute.getName());
                }
            }
        }

        final ImmutableListMultimap.Builder<ProfileId, ProfileAttribute> result = ImmutableListMultimap.builder();
        // The data service returns an entry for every requested id; a profile none of whose
        // attributes pass never gets a put and so has no key in the result.
        for (final Map.Entry<ProfileId, ProfileAttributes> profile : _profileReadDataService
            .getProfileAttributes(profileIds).entrySet()) {
            for (final ProfileSection section : profile.getValue().getSections()) {
                for (final ProfileAttributeBlock block : section.getAttributeBlocks()) {
                    for (final ProfileAttribute attribute : block.getAttributes()) {
                        // Checked as a pair, so an attribute name that passes in one section does
                        // not let a same-named attribute of another section through.
                        if (visible.containsEntry(section.getName(), attribute.getName())) {
                            // All blocks and sections of a profile are flattened into one list in
                            // their stored order; which block an attribute came from is not kept.
                            result.put(profile.getKey(), attribute);
                        }
                    }
                }
            }
        }
        return result.build();
    }

    @Override
    public ImmutableMap<String, Object> getProfileAttributesDefaultTranslations() {
        // A LinkedHashMap keeps the first place of each key; a value equal to a section or
        // attribute name only writes the same text again, so ImmutableMap.copyOf never sees
        // duplicate keys.
        final Map<String, String> names = new LinkedHashMap<>();
        for (final ProfileSectionConfiguration section : _profileReadDataService.getAttributesConfiguration()
            .getSections()) {
            names.put(section.getName(), section.getName());
            for (final ProfileAttributeConfiguration attribute : section.getAttributes()) {
                names.put(attribute.getName(), attribute.getName());
                final ImmutableList<String> values = attribute.getValues();
                // Attributes without a fixed list of values have null here and add only their
                // name.
                if (values != null) {
                    for (final String value : values) {
                        names.put(value, value);
                    }
                }
            }
        }
        // The words are nested under the single key "profileAttribute", e.g. section "contact"
        // with attribute "phone" gives {profileAttribute: {contact: contact, phone: phone}}.
        return ImmutableMap.of("profileAttribute", ImmutableMap.copyOf(names));
    }
}
