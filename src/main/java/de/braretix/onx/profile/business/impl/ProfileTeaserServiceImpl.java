/*
 * Builds person teasers and badge fields for a caller and hides details of profiles the caller may
 * not read. The teaser methods all lead into getPersonTeaserForUser. It asks the authorization
 * context which profiles pass a read-role check, has a factory build full teasers for those and
 * placeholders for the rest, and merges both into one map. getVisibleProfileBadgeFields filters
 * ids by the same read role, fetches badge-visible attributes through the profile service and
 * keeps one field per attribute name per person. Placeholder labels come from a constants proxy
 * for the caller's locale.
 */
package de.braretix.onx.profile.business.impl;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import de.braretix.onx.appswitcher.business.AppConfigService;
import de.braretix.onx.appswitcher.model.UserAppConfig;
import de.braretix.onx.authorization.business.AuthorizationCheckContextWithLocale;
import de.braretix.onx.authorization.business.AuthorizationCheckContextWithUserId;
import de.braretix.onx.authorization.business.AuthorizationContextProvider;
import de.braretix.onx.authorization.business.ProfileReadRole;
import de.braretix.onx.common.business.I18nService;
import de.braretix.onx.common.shared.i18n.BasicConstants;
import de.braretix.onx.common.shared.model.BadgeField;
import de.braretix.onx.common.shared.model.BadgeFieldType;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.action.Action;
import de.braretix.onx.common.shared.model.action.StaticAction;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.person.shared.model.PersonFullTeaserModel;
import de.braretix.onx.person.shared.model.PersonPlaceholderTeaserModel;
import de.braretix.onx.person.shared.model.PersonTeaserModel;
import de.braretix.onx.person.shared.server.model.ProfileItem;
import de.braretix.onx.profile.business.ProfileService;
import de.braretix.onx.profile.business.ProfileTeaserService;
import de.braretix.onx.profile.model.ProfileAttribute;
import de.braretix.onx.profile.model.ProfileAttributeConfiguration;
import de.braretix.onx.util.shared.NullPermeableFunction;
import de.braretix.permission.client.model.Role;

import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProfileTeaserServiceImpl implements ProfileTeaserService {

    private static final ImmutableSet<? extends Action> PROFILE_CHECK_ACTIONS = ImmutableSet.of(
        StaticAction.PERSON_EDIT,
        StaticAction.PERSON_DELETE,
        StaticAction.ADMIN_PERSON_DELETE_WITHOUT_PASSWORD,
        StaticAction.PROFILE_MODIFY_ACCOUNT_SETTINGS,
        StaticAction.PERSON_BLOCK,
        StaticAction.PERSON_ACTIVATE
        );

    private final PersonService _personService;

    private final I18nService _i18nService;

    @Autowired
    private ProfileService _profileService;

    @Autowired
    private AuthorizationContextProvider _authContextProvider;

    @Autowired
    private AppConfigService _appConfigService;

    /**
     * The person and i18n services arrive through this constructor, while the other three services
     * are field-injected by Spring after construction, so those fields are still unset while this
     * constructor runs.
     */
    @Autowired
    @SuppressWarnings("nullness")
    public ProfileTeaserServiceImpl(final PersonService personService, final I18nService i18nService) {
        _personService = personService;
        _i18nService = i18nService;
    }

    @Override
    public @Nullable PersonTeaserModel getPersonTeaserById(
        final PersonId personId, final AuthorizationCheckContextWithLocale authCtx) {
        // Returns null when the person service finds no person for the id; otherwise it takes the
        // single-person path, which can also give null.
        DBPerson person = _personService.getPersonById(personId);
        return person == null ? null : getPersonTeaserModelByDBPerson(person, authCtx);
    }

    @Override
    public ImmutableMap<PersonId, PersonTeaserModel> getPersonTeasersByIds(
        final Set<PersonId> personIds, final AuthorizationCheckContextWithLocale authorizationContext) {
        // Loads the profile items for the ids and passes false, so unreadable profiles get the
        // secret label as their name, never the real name.
        return getPersonTeaserForUser(
            _personService.getProfileItemsByPersonIds(personIds), false,
            authorizationContext, new PersonTeaserModelFactory());
    }

    @Override
    public ImmutableMap<PersonId, PersonTeaserModel> getPersonTeaserModelsByDBPersons(
        final ImmutableMap<PersonId, ProfileItem> persons,
        final AuthorizationCheckContextWithLocale authorizationContext) {
        return getPersonTeaserForUser(persons, false, authorizationContext, new PersonTeaserModelFactory());
    }

    /**
     * Every key of profiles goes into exactly one of two disjoint views, visible or invisible,
     * because they filter with a predicate and its negation; the result therefore has the same key
     * set as the input.
     */
    private <T extends PersonTeaserModel>
        ImmutableMap<PersonId, T> getPersonTeaserForUser(
            final ImmutableMap<PersonId, ProfileItem> profiles,
            final boolean containFullNameForNotVisibleProfiles,
            final AuthorizationCheckContextWithLocale authorizationContext,
            final AbstractPersonTeaserFactory<T, ?> resultFactory) {
        // Each profile key becomes a ProfileReadRole, and filterRoles returns the profile ids
        // whose read role the caller holds.
        ImmutableSet<ProfileId> visibleProfileIds = authorizationContext
            .filterRoles(profiles.keySet().stream().map(ProfileReadRole::of)
                .collect(ImmutableSet.toImmutableSet()));
        ImmutableMap.Builder<PersonId, T> resultBuilder = ImmutableMap.builder();
        // Keys are PersonIds, so each is turned into a ProfileId before the membership test; with
        // keys p1 and p2 and only p1's profile readable, p1 passes and p2 fails.
        Predicate<PersonId> visiblePredicate = Predicates.compose(
            Predicates.in(visibleProfileIds),
            PersonId::asProfileId);

        // Maps.filterKeys and the factory's transformValues give lazy views, so the full teasers
        // are built only when putAll copies them into the builder. The cast is unchecked and only
        // holds if the factory's FT values are also of type T.
        Map<PersonId, T> fullTeasers =
            (Map<PersonId, T>) resultFactory.createFull(Maps.filterKeys(profiles, visiblePredicate));
        resultBuilder.putAll(fullTeasers);

        Map<PersonId, ProfileItem> invisible = Maps.filterKeys(profiles, Predicates.not(visiblePredicate));
        // The proxy resolves the deleted and secret labels in the caller's locale and is used only
        // for placeholder names.
        BasicConstants constants =
            _i18nService.createProxy(BasicConstants.class, authorizationContext.getLocale());
        resultBuilder.putAll(
            Maps.transformValues(
                invisible,
                profileItem -> {
                    if (profileItem == null) {
                        return null;
                    } else {
                        DBPerson person = profileItem.getPerson();
                        String teaserName =
                            getNameForInvisiblePerson(person, constants, containFullNameForNotVisibleProfiles);
                        // Placeholders are built from the id, the display name and the deleted,
                        // active and blocked flags alone, without the other person fields.
                        return resultFactory.createPlaceholder(person.getId(), teaserName,
                            person.isDeleted(), person.isActive(), person.isBlocked());
                    }
                }));
        // build would fail on a key added twice; the disjoint filters keep the full and
        // placeholder entries from overlapping.
        return resultBuilder.build();
    }

    private String getNameForInvisiblePerson(
        final DBPerson person, final BasicConstants constants, final boolean returnActualName) {
        // A deleted person always gets the deleted label, even when returnActualName is true.
        // Otherwise true gives the full name and false gives the secret label.
        if (person.isDeleted()) {
            return constants.deletedUser();
        } else {
            return returnActualName ? person.getFullName() : constants.secretItem();
        }
    }

    @Override
    public @Nullable PersonTeaserModel getPersonTeaserModelByDBPerson(
        final DBPerson person, final AuthorizationCheckContextWithLocale authorizationContext) {
        // Wraps the one person in a single-entry map, loads its profile item and runs the batch
        // path; get returns null if the batch result has no entry for that id.
        return getPersonTeaserModelsByDBPersons(
            _personService.getProfileItemsForPersons(ImmutableMap.of(person.getId(), person)), authorizationContext)
            .get(person.getId());
    }

    @Override
    public ImmutableListMultimap<PersonId, BadgeField> getVisibleProfileBadgeFields(
        final Set<PersonId> personIds, final AuthorizationCheckContextWithUserId authCtx) {
        // Only ids whose read role the caller holds are passed on, so the other ids get no badge
        // fields at all.
        ImmutableSet<ProfileId> filteredIds = authCtx.filterRoles(
            personIds.stream().map(ProfileReadRole::of).collect(ImmutableSet.toImmutableSet()));
        ImmutableListMultimap<ProfileId, ProfileAttribute> profileAttributes =
            _profileService.getVisibleAttributes(filteredIds, ProfileAttributeConfiguration::isVisibleOnBadgeNullSafe,
                authCtx);
        // Records the attribute names already emitted per profile so that, for a name repeated in
        // profileAttributes, only its first occurrence with values is kept.
        Multimap<ProfileId, String> presentBadgeFields = HashMultimap.create();
        ImmutableListMultimap.Builder<PersonId, BadgeField> result = ImmutableListMultimap.builder();
        for (Map.Entry<ProfileId, ProfileAttribute> entry : profileAttributes.entries()) {
            ProfileId profileId = entry.getKey();
            ProfileAttribute attribute = entry.getValue();
            // Example: profile P with entries Dept [A], Phone [], Dept [B] yields only Dept [A].
            // Phone is skipped as empty and the second Dept as a duplicate name. An empty-valued
            // attribute is not recorded, so it does not block a later one with the same name.
            if (!attribute.getValues().isEmpty() && !presentBadgeFields.get(profileId).contains(attribute
                .getName())) {
                result.put(profileId.asPersonId(),
                    new BadgeField(attribute.getName(), getBadgeFieldType(attribute), attribute.getValues()));
                presentBadgeFields.put(profileId, attribute.getName());
            }
        }
        return result.build();
    }

    private BadgeFieldType getBadgeFieldType(final ProfileAttribute attribute) {
        // SELECT and CHECKRADIO map to SELECT_VALUES; every other type falls through to VALUES.
        switch (attribute.getType()) {
            case SELECT:
            case CHECKRADIO:
                return BadgeFieldType.SELECT_VALUES;
            default:
                return BadgeFieldType.VALUES;
        }
    }

    private ImmutableMap<PersonId, Boolean> getUserMayChatWithPersons(
        final AuthorizationCheckContextWithUserId authContext,
        final Map<PersonId, ProfileItem> profileItemMap) {

        // The chat app id is built from the tenant id, so the app lookup and the role check below
        // both target this tenant's chat app.
        String chatAppId = "APP,chat_" + authContext.getTenantId().getId().toString();

        ImmutableMap.Builder<PersonId, Boolean> result = ImmutableMap.builder();

        ImmutableList<UserAppConfig> allAvailableApps =
            _appConfigService.getAvailableAppConfigs(
                _authContextProvider.getAuthorizationContextForUser(authContext.getUserId()));

        // Chat counts as visible only if one of the apps available to the caller has exactly that
        // id; the apps are loaded through an authorization context built for the caller's user id.
        boolean chatVisible = allAvailableApps.stream()
            .anyMatch(app -> app.getAppId().toString().equals(chatAppId));

        // Checks the one-to-one chat creation role on the tenant's chat app item.
        boolean mayCreateOnToOneChat = authContext
            .may(Role.itemRole("CHAT_CREATE_ONE_TO_ONE", chatAppId));

        // Every person gets the same two flags ANDed together, except that an id equal to the
        // caller's user id gets false; with chat visible and the role held, ids A and the caller
        // give A true and the caller false.
        for (PersonId personId : profileItemMap.keySet()) {
            result.put(personId, mayCreateOnToOneChat && chatVisible && !authContext.getUserId().equals(personId));
        }
        return result.build();
    }

    /**
     * Produces both teaser kinds for getPersonTeaserForUser: T is the result type, which
     * placeholders also use, and FT is the full-teaser type built for readable profiles.
     */
    private abstract static class AbstractPersonTeaserFactory<T extends PersonTeaserModel,
        FT extends PersonFullTeaserModel> {

        /**
         * Copies the ten base fields from the person onto the teaser, taking the logo from the
         * person's image, so every subclass fills full teasers the same way.
         */
        protected final void fillTeaserBase(final DBPerson dbPerson, final FT teaser) {
            teaser.setShortName(dbPerson.getShortName());
            teaser.setFullName(dbPerson.getFullName());
            teaser.setId(dbPerson.getId());
            teaser.setLogo(dbPerson.getImage());
            teaser.setActive(dbPerson.isActive());
            teaser.setLanguageId(dbPerson.getLanguageId());
            teaser.setBlocked(dbPerson.isBlocked());
            teaser.setDeleted(dbPerson.isDeleted());
            teaser.setFirstname(dbPerson.getFirstName());
            teaser.setLastname(dbPerson.getLastName());
        }

        /**
         * displayName is the name the placeholder shows, for example the deleted or secret label.
         */
        abstract T createPlaceholder(PersonId id, String displayName, boolean deleted, boolean active,
            boolean blocked);

        /**
         * Returns a map with the same keys as persons and one full teaser per entry.
         */
        abstract Map<PersonId, FT> createFull(Map<PersonId, ProfileItem> persons);

    }

    private static final class PersonTeaserModelFactory
        extends AbstractPersonTeaserFactory<PersonTeaserModel, PersonFullTeaserModel> {

        @Override
        PersonTeaserModel createPlaceholder(final PersonId id,
            final String displayName, final boolean deleted, final boolean active, final boolean blocked) {
            return new PersonPlaceholderTeaserModel(id, displayName, deleted, active, blocked);
        }

        @Override
        Map<PersonId, PersonFullTeaserModel> createFull(final Map<PersonId, ProfileItem> persons) {
            // The result is a lazy view over persons, so each read of a value builds a new teaser;
            // getPersonTeaserForUser reads it once when it copies the view into its builder.
            return Maps.transformValues(persons, new NullPermeableFunction<ProfileItem, PersonFullTeaserModel>() {

                @Override
                protected PersonFullTeaserModel applySafe(@SuppressWarnings("nullness") final ProfileItem input) {
                    PersonFullTeaserModel result = new PersonFullTeaserModel();
                    fillTeaserBase(input.getPerson(), result);
                    return result;
                }
            });
        }
    }
}
