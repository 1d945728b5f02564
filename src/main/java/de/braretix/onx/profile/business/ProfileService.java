package de.braretix.onx.profile.business;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;

import de.braretix.onx.authorization.business.AuthorizationCheckContextWithUserId;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.profile.model.ProfileAttribute;
import de.braretix.onx.profile.model.ProfileAttributeConfiguration;

import java.util.Set;
import java.util.function.Predicate;

public interface ProfileService {

    /**
     * The attributes of the given profiles whose configuration passes the filter, without any
     * check of who may see them. Profiles without such attributes have no entry.
     */
    ImmutableListMultimap<ProfileId, ProfileAttribute> getVisibleAttributesForInternalUseOnly(
        Set<ProfileId> profileIds, Predicate<ProfileAttributeConfiguration> filter);

    /**
     * The same for those of the profiles the context's user may read.
     */
    ImmutableListMultimap<ProfileId, ProfileAttribute> getVisibleAttributes(
        Set<ProfileId> profileIds, Predicate<ProfileAttributeConfiguration> filter,
        AuthorizationCheckContextWithUserId authCtx);

    /**
     * The wording of the i18next namespace "profile-attributes-default": under "profileAttribute",
     * each configured section name, attribute name and attribute value, worded as itself.
     */
    ImmutableMap<String, Object> getProfileAttributesDefaultTranslations();
}
