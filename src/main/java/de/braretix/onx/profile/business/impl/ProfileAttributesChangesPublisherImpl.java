/*
 * Publishes each profile's attributes that are visible on a badge or searchable. Each profile is
 * sent as one JSON record to the topic just.persons.profileAttributes, keyed by the numeric
 * profile id. A ProfileAttributesChangedEvent sends one profile, and publishAllForProfiles walks
 * every person id in pages of 100. Both paths go through sendData(Set), which loads the attributes
 * of the whole batch in one call and then sends one record per profile. When the injected producer
 * is null, nothing is sent and ready() returns false.
 */
package de.braretix.onx.profile.business.impl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import de.braretix.onx.common.business.events.ServerEventHandler;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.profile.business.ProfileAttributesChangesPublisher;
import de.braretix.onx.profile.business.ProfileService;
import de.braretix.onx.profile.business.events.ProfileAttributesChangedEvent;
import de.braretix.onx.profile.model.ProfileAttribute;
import de.braretix.onx.profile.model.ProfileAttributeSearchType;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.kafka.clients.producer.Callback;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ProfileAttributesChangesPublisherImpl
    implements ProfileAttributesChangesPublisher, ServerEventHandler {

  private static final int LOAD_PAGE_SIZE = 100;

  private static final Logger LOG = LoggerFactory.getLogger(ProfileAttributesChangesPublisherImpl.class);

  /**
   * Kafka's send is asynchronous, so a delivery failure reaches this callback instead of being
   * thrown; successful sends are not logged.
   */
  private static final Callback LOG_ERROR_CALLBACK = (metadata, exception) -> {
    if (exception != null) {
      LOG.error("Could not publish DynamicProfileAttributesChangedEvent", exception);
    }
  };

  private final @Nullable Producer<String, String> _producer;

  private final ProfileService _profileService;

  private final PersonService _personService;

  @Autowired
  public ProfileAttributesChangesPublisherImpl(
      @Qualifier("KAFKA_STRING_PRODUCER") @Nullable final Producer<String, String> producer,
      final ProfileService profileService,
      final PersonService personService) {
    _producer = producer;
    _profileService = profileService;
    _personService = personService;
  }

  @Subscribe
  @AllowConcurrentEvents
  public void onDynamicProfileAttributesChanged(final ProfileAttributesChangedEvent event) {
    // Wraps the owner's profile id in a one-element set so a single change uses the same batch
    // path.
    sendData(ImmutableSet.of(event.getPersonId().asProfileId()));
  }

  @VisibleForTesting
  void sendData(final Set<ProfileId> profileIds) {
    if (_producer == null) {
      return;
    }
    final ImmutableListMultimap<ProfileId, ProfileAttribute> attributes = _profileService
        .getVisibleAttributesForInternalUseOnly(profileIds,
            cfg -> cfg.isVisibleOnBadgeNullSafe() || ProfileAttributeSearchType.isSearchable(cfg));
    // A profile with no matching attributes gets an empty list from the multimap, which leads to a
    // null-value record below.
    profileIds.stream().forEach(id -> sendData(id, attributes.get(id)));
  }

  @VisibleForTesting
  void sendData(final ProfileId profileId, final Collection<ProfileAttribute> attributes) {
    if (_producer == null) {
      return;
    }
    JSONObject json = new JSONObject();
    try {
      String value;
      // With no attributes, a record with a null value (a Kafka tombstone) is sent instead of an
      // empty JSON object.
      if (attributes.isEmpty()) {
        value = null;
      } else {
        for (final ProfileAttribute attr : attributes) {
          // Attributes that share a name merge into one array. For example, two attributes named
          // "skills" with values [a] and [b] give {"skills":["a","b"]}.
          JSONArray attributeValues = json.optJSONArray(attr.getName());
          if (attributeValues == null) {
            attributeValues = new JSONArray();
          }
          attr.getValues().forEach(attributeValues::put);
          json.put(attr.getName(), attributeValues);
        }
        value = json.toString();
      }
      // The key is the profile id as a decimal string, so every record for one profile carries the
      // same key.
      _producer.send(new ProducerRecord<>(
          "just.persons.profileAttributes",
          Long.toString(profileId.getId()),
          value), LOG_ERROR_CALLBACK);
    } catch (final JSONException e) {
      LOG.error("Could not publish DynamicProfileAttributesChangedEvent", e);
    }
  }

  @Override
  public boolean ready() {
    return _producer != null;
  }

  @Override
  public void publishAllForProfiles() {
    // Loads all ids in one call (offset 0, limit Integer.MAX_VALUE) and then pages them in memory.
    // For example, 250 ids become batches of 100, 100 and 50.
    final List<PersonId> allPersonIds = _personService.getAllPersonIds(false, 0, Integer.MAX_VALUE);
    final List<List<PersonId>> partitions = Lists.partition(allPersonIds, LOAD_PAGE_SIZE);
    for (final List<PersonId> personIds : partitions) {
      // Collecting into a set drops duplicate profile ids within a batch.
      final Set<ProfileId> profileIds = personIds.stream()
          .map(PersonId::asProfileId)
          .collect(Collectors.toSet());
      sendData(profileIds);
    }
  }
}
