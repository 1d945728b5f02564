/*
 * Imports persons batch by batch from a pluggable data provider. Each person is resolved to a
 * stored person through its external id mapping, a fallback id or its e-mail, and is then mapped
 * and saved in its own transaction. The provider and the processors must be set before a run.
 * Pre-processors see each batch before mapping. Post-processors see only the persons that were
 * saved. Events from one batch are collected and posted together after the post-processors.
 * importPersons lets failures propagate, while doImport turns them into statistics and a failure
 * mail.
 */
package de.braretix.onx.migration.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.common.integration.persistence.LanguageDAO;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import de.braretix.common.clock.Clock;
import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.mail.business.ImportResultMailService;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportPostProcessor;
import de.braretix.onx.migration.business.ImportPreProcessor;
import de.braretix.onx.migration.business.ImportProcessLockService;
import de.braretix.onx.migration.business.ImportProcessor;
import de.braretix.onx.migration.business.PersonImportService;
import de.braretix.onx.migration.business.mapper.commands.ActiveCommand;
import de.braretix.onx.migration.business.mapper.commands.BirthdayVisibilityCommand;
import de.braretix.onx.migration.business.mapper.commands.BlockedCommand;
import de.braretix.onx.migration.business.mapper.commands.DBPersonImportCommand;
import de.braretix.onx.migration.business.mapper.commands.SetCommand;
import de.braretix.onx.migration.business.mapper.commands.SetCommands;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.business.model.ImportStatistics.ImportErrorType;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;
import de.braretix.onx.person.business.PersonExternalIdPublisher;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.PersonWriteDataService;
import de.braretix.onx.person.business.events.ProfileChangedEvent;
import de.braretix.onx.person.integration.persistence.PersonDAO;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.profile.business.ProfileReadDataService;
import de.braretix.onx.profile.business.ProfileWriteDataService;
import de.braretix.onx.profile.business.events.ProfileAttributesChangedEvent;
import de.braretix.onx.profile.model.ProfileAttributeBlock;
import de.braretix.onx.profile.model.ProfileAttributeConfiguration;
import de.braretix.onx.profile.model.ProfileAttributes;
import de.braretix.onx.profile.model.ProfileSection;
import de.braretix.onx.profile.model.ProfileSectionConfiguration;
import de.braretix.onx.security.service.MobileLogoutService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Imports the persons of one data provider: batch by batch it runs the pre-processors, maps the
 * imported values onto the person (a new one, or the one the external id was imported into
 * before) and its profile, saves both with the external id mapping, then runs the post-processors
 * and posts the collected events. Fields: person.firstname, person.lastname, person.email,
 * person.password (new persons only), person.active, person.blocked, person.birthdayVisibility and
 * person.dynamic.NAME for the profile attribute NAME (values split at the field's
 * multiValueSeparator parameter). A person without a mapping is the one of the tenant with the
 * imported e-mail, if there is one. After a run with failed persons, or after a failed run, the
 * result is mailed to the setting's failed import result recipient, if one is set.
 */
public class PersonImportServiceImpl<I extends PersonImportModel<?>> implements PersonImportService {

    /**
     * The source of the persons of an import.
     */
    public interface PersonImportDataProvider<I> {

        /**
         * Each list is one batch: importBatch runs the pre-processors, the mapping and the
         * post-processors per list. The statistics are passed so the provider can count its own
         * skips or failures.
         */
        Iterable<List<I>> getImportModels(ImportSettings importSettings, ImportStatistics statistics)
                throws ImportException;

        /**
         * The fields this provider imports; a field named here but without a value is cleared.
         */
        Set<String> getImportedFieldNames() throws ImportException;
    }

    /**
     * How a single-person import (PersonDataImportService) treats the person; the code names no mode yet.
     */
    public enum PersonImportMode {
    }

    /**
     * A field "person.dynamic.NAME" fills the profile attribute NAME, for example
     * "person.dynamic.phone" fills the attribute "phone".
     */
    private static final String DYNAMIC_FIELD_PREFIX = "person.dynamic.";

    /**
     * Fields named neither here nor with the dynamic prefix are ignored by setImportedValues. The
     * only exception is "person.password", which is read separately and only for new persons.
     */
    private static final ImmutableMap<String, SetCommand<PersonImportModel<?>>> COMMANDS =
            ImmutableMap.<String, SetCommand<PersonImportModel<?>>>builder()
                    .put("person.firstname", stringCommand(DBPerson::setFirstName))
                    .put("person.lastname", stringCommand(DBPerson::setLastName))
                    .put("person.email", stringCommand(DBPerson::setEmail))
                    .put("person.active", new ActiveCommand())
                    .put("person.blocked", new BlockedCommand())
                    .put("person.birthdayVisibility", new BirthdayVisibilityCommand())
                    .build();

    protected final Clock _clock;
    private final JCEventBus _eventBus;
    private final PersonDAO _personDAO;
    private final PersonWriteDataService _personWriteDataService;
    private final PersonImportMappingDAO _personImportMappingDAO;
    private final Settings _settings;
    private final ProfileReadDataService _profileReadDataService;
    private final ProfileWriteDataService _profileWriteDataService;
    private final TransactionHelper _transactionHelper;
    private final ImportResultMailService _importResultMailService;
    private final PasswordEncoder _passwordEncoder;
    /**
     * Required before any import: importPersons and doImport use it without a null check.
     */
    private PersonImportDataProvider<I> _importDataProvider;
    /**
     * Empty by default; the setters copy into immutable lists, so later changes to the caller's
     * list have no effect.
     */
    private List<ImportPreProcessor<? super I>> _preProcessors = ImmutableList.of();
    private List<ImportPostProcessor<? super I>> _postProcessors = ImmutableList.of();

    @Autowired
    public PersonImportServiceImpl(final PersonService personService,
            final JCEventBus eventBus,
            final Clock clock,
            final ImportResultMailService importResultMailService,
            final PersonDAO personDAO,
            final LanguageDAO languageDAO,
            final PersonWriteDataService personWriteDataService,
            final PersonImportMappingDAO personImportMappingDAO,
            final Settings settings,
            final ProfileReadDataService profileReadDataService,
            final ProfileWriteDataService profileWriteDataService,
            final TransactionHelper transactionHelper,
            final PersonExternalIdPublisher personExternalIdPublisher,
            final MobileLogoutService mobileLogoutService,
            final PasswordEncoder passwordEncoder,
            final ImportProcessLockService importProcessLockService) {
        _eventBus = eventBus;
        _clock = clock;
        _personDAO = personDAO;
        _personWriteDataService = personWriteDataService;
        _personImportMappingDAO = personImportMappingDAO;
        _settings = settings;
        _profileReadDataService = profileReadDataService;
        _profileWriteDataService = profileWriteDataService;
        _transactionHelper = transactionHelper;
        _importResultMailService = importResultMailService;
        _passwordEncoder = passwordEncoder;
    }

    public void setImportDataProvider(final PersonImportDataProvider<I> importDataProvider) {
        _importDataProvider = importDataProvider;
    }

    public void setPreProcessors(final List<ImportPreProcessor<? super I>> preProcessors) {
        _preProcessors = ImmutableList.copyOf(preProcessors);
    }

    public void setPostProcessors(final List<ImportPostProcessor<? super I>> postProcessors) {
        _postProcessors = ImmutableList.copyOf(postProcessors);
    }

    @Override
    public boolean isEnabled() {
        // Only read from the settings; doImport and importPersons do not check it themselves.
        return _settings.isImportPersonsEnabled();
    }

    /**
     * A failing import is counted as one failed import, so the queue stops after it, and its time is
     * mailed to the failed import result recipient, if one is set.
     */
    @Override
    public ImportStatistics doImport(final ImportSettings importSettings) {
        // Any ImportException or RuntimeException of the run ends here. The returned statistics
        // are new ones whose start and end are both now. The counts the failed run had gathered
        // are not returned.
        try {
            return importPersons(importSettings);
        } catch (final ImportException | RuntimeException e) {
            IMPORT_LOG.error("Person import with " + _importDataProvider.getClass().getName() + " failed.", e);
            final ImportStatistics statistics = new ImportStatistics(_clock.now(), _clock.now());
            statistics.incFailedImports();
            final String recipient = _settings.getFailedImportResultRecipient();
            if (!Strings.isNullOrEmpty(recipient)) {
                _importResultMailService.sendImportFailure(recipient, statistics.getStartTime());
            }
            return statistics;
        }
    }

    @Override
    public ImportStatistics importPersons(final ImportSettings importSettings) throws ImportException {
        final ImportStatistics statistics = new ImportStatistics(_clock.now());
        IMPORT_LOG.info("Starting person import with {} for {}", _importDataProvider.getClass().getName(), importSettings);
        // All processors are initialised once per run, pre-processors first. The finally block
        // shuts them down even when a batch or the provider throws. A processor listed in both
        // lists is initialised and shut down twice.
        final List<ImportProcessor> processors = ImmutableList.copyOf(Iterables.concat(_preProcessors, _postProcessors));
        processors.forEach(processor -> processor.init(importSettings));
        try {
            for (final List<I> importModels : getImportModels(importSettings, statistics)) {
                importBatch(importModels, statistics);
            }
        } finally {
            processors.forEach(ImportProcessor::shutdown);
        }
        // Reached only when every batch finished without an exception. A person that failed inside
        // a batch still counts as a successful run.
        statistics.incSuccessfulImports();
        IMPORT_LOG.info(statistics.getStatMessageAtEndTime(_clock.now()));
        final String recipient = _settings.getFailedImportResultRecipient();
        // The result mail needs both at least one failed person and a non-empty recipient; skipped
        // persons alone send nothing.
        if (statistics.getFailedCount() > 0 && !Strings.isNullOrEmpty(recipient)) {
            _importResultMailService.sendImportResult(recipient, statistics);
        }
        return statistics;
    }

    /**
     * Protected so a subclass can supply the batches in place of the provider.
     */
    protected Iterable<List<I>> getImportModels(final ImportSettings importSettings, final ImportStatistics statistics)
            throws ImportException {
        return _importDataProvider.getImportModels(importSettings, statistics);
    }

    private void importBatch(final List<I> importModels, final ImportStatistics statistics) throws ImportException {
        // Pre-processors get the whole batch before any person is mapped, so they can change the
        // models in place.
        _preProcessors.forEach(processor -> processor.process(importModels));
        final ImportUpdateEventCollector eventCollector = new ImportUpdateEventCollector();
        final List<I> imported = new ArrayList<>();
        // A RuntimeException for one person is counted as an EXCEPTION failure, and the loop goes
        // on with the next person. An ImportException, which getImportedFieldNames may throw,
        // aborts the whole run.
        for (final I importModel : importModels) {
            try {
                final I result = processImportModel(importModel, statistics, eventCollector);
                if (result != null) {
                    imported.add(result);
                }
            } catch (final RuntimeException e) {
                IMPORT_LOG.error("Failed to import person " + importModel.getExternalId(), e);
                statistics.incFailed(ImportErrorType.EXCEPTION, String.valueOf(importModel.getExternalId()));
            }
        }
        // Only models that processImportModel returned, that is saved persons, reach the
        // post-processors. The events go out afterwards, so the post-processors' own events are
        // posted in the same batch.
        _postProcessors.forEach(processor -> processor.process(imported, eventCollector));
        _eventBus.post(eventCollector.getServerEvents());
    }

    /**
     * Maps and saves one person in one transaction.
     *
     * @return the model with its saved person, null if the person was skipped or failed
     */
    protected @Nullable I processImportModel(final I importModel, final ImportStatistics statistics,
            final ImportUpdateEventCollector eventCollector) throws ImportException {
        // String.valueOf turns a null id into the text "null", hence the separate null check. An
        // empty id becomes null through emptyToNull. Either case is skipped as
        // MISSING_EXTERNAL_ID.
        final String externalId = Strings.emptyToNull(String.valueOf(importModel.getExternalId()));
        if (importModel.getExternalId() == null || externalId == null) {
            statistics.incSkipped(ImportErrorType.MISSING_EXTERNAL_ID, null);
            return null;
        }
        // Fields named by the provider or by a pre-processor for this model are synchronized; see
        // setImportedValues.
        final Set<String> fieldNames = ImmutableSet.copyOf(
                Iterables.concat(_importDataProvider.getImportedFieldNames(), importModel.getPreProcessedFieldNames()));
        return _transactionHelper.doInTransaction(status -> {
            // Resolution order: the mapping of the external id, then the mapping of the fallback
            // id, then the tenant's person with the imported e-mail. Only the first step that
            // finds a person counts.
            PersonId personId = _personImportMappingDAO.getInternalId(externalId);
            if (personId == null && importModel.getFallbackExternalId() != null) {
                personId = _personImportMappingDAO.getInternalId(String.valueOf(importModel.getFallbackExternalId()));
            }
            final String email = SetCommands.getSingleString(importModel.getImportedValues().get("person.email"));
            // If a mapping exists but its person is no longer found, stored is null and the person
            // is created again as new.
            final DBPerson stored = personId != null ? _personDAO.getPersonById(personId)
                    : email == null ? null : _personDAO.getPersonByEmail(importModel.getTenantId(), email);
            if (stored != null) {
                // Needed for the e-mail match, where personId is still null.
                personId = stored.getId();
            }
            if (stored == null) {
                importModel.setNew(true);
                importModel.getPerson().setTenantId(importModel.getTenantId());
                // A new person is active unless the provider explicitly said false; null means
                // active.
                importModel.getPerson().setActive(!Boolean.FALSE.equals(importModel.isActive()));
            } else if (stored.isDeleted()) {
                // A deleted person is skipped, not revived.
                statistics.incSkipped(ImportErrorType.DELETED_IN_JUST, externalId);
                return null;
            } else if (!importModel.getTenantId().equals(stored.getTenantId())) {
                statistics.incFailed(ImportErrorType.INVALID_TENANT_ID, externalId);
                return null;
            } else {
                // flags the provider set went into the model's own person
                if (importModel.isActive() != null) {
                    // The stored person replaces the model's person below. Flags the provider set
                    // on the model are therefore copied over here, or they would be lost.
                    stored.setActive(importModel.isActive());
                }
                if (importModel.isBlocked() != null) {
                    stored.setBlocked(importModel.isBlocked());
                }
                importModel.setPerson(stored);
            }
            // Runs after the person is chosen, so that for an update the commands write into the
            // stored person.
            setImportedValues(importModel, fieldNames);

            final DBPerson person = importModel.getPerson();
            // Checked after mapping, so a cleared field fails too. Only the first missing field is
            // reported, in the order first name, last name, e-mail.
            final ImportErrorType missing = Strings.isNullOrEmpty(person.getFirstName()) ? ImportErrorType.MISSING_FIRSTNAME
                    : Strings.isNullOrEmpty(person.getLastName()) ? ImportErrorType.MISSING_LASTNAME
                    : Strings.isNullOrEmpty(person.getEmail()) ? ImportErrorType.MISSING_EMAIL : null;
            if (missing != null) {
                statistics.incFailed(missing, externalId);
                return null;
            }
            // Only new persons get a password, hashed by the configured encoder; an update never
            // touches the stored password hash.
            if (importModel.isNew()) {
                if (importModel.getPlainPassword() != null) {
                    person.setPasswordHash(_passwordEncoder.encode(importModel.getPlainPassword()));
                }
                personId = _personWriteDataService.createPerson(person);
                statistics.incInserted();
            } else {
                _personDAO.updatePerson(person);
                statistics.incUpdated();
            }
            // Saved on insert and on update. A person found by fallback id or e-mail is therefore
            // mapped directly under this external id next time.
            _personImportMappingDAO.saveIdMapping(externalId, personId);
            // Collected only; importBatch posts the events after the batch.
            eventCollector.add(new ProfileChangedEvent(personId));
            saveProfileAttributes(importModel, personId, eventCollector);
            return importModel;
        });
    }

    /**
     * Maps the imported values onto the model's person and profile attribute blocks, without saving.
     * A field in fieldNames is synchronized: it is cleared if it has no value.
     */
    protected void setImportedValues(final I importModel, final Set<String> fieldNames) {
        // Visits every synchronized field and every field that has a value. Each command is told
        // through synchronize() whether its field is in fieldNames, and decides by that whether a
        // missing value may be written.
        for (final String fieldName : Sets.union(fieldNames, importModel.getImportedValues().keySet())) {
            final SetCommand<PersonImportModel<?>> command = COMMANDS.get(fieldName);
            if (command != null) {
                command.set(importModel, importModel.getImportedValues().get(fieldName), new SetCommand.ParameterAccessor() {

                    @Override
                    public @Nullable String getParameter(final String name) {
                        // Parameters are looked up under the field being set, for example
                        // "multiValueSeparator" of "person.dynamic.tags".
                        return importModel.getFieldParameter(fieldName, name);
                    }

                    @Override
                    public boolean synchronize() {
                        return fieldNames.contains(fieldName);
                    }
                });
            }
        }
        // The imported password is used only for a new person, and only if a pre-processor or
        // provider has not set one already.
        if (importModel.isNew() && importModel.getPlainPassword() == null) {
            importModel.setPlainPassword(SetCommands.getSingleString(importModel.getImportedValues().get("person.password")));
        }
        // One block per configured section, holding only the imported attributes of that section.
        // A section with none is not added, so saveProfileAttributes keeps its stored values.
        for (final ProfileSectionConfiguration section : _profileReadDataService.getAttributesConfiguration().getSections()) {
            final ProfileAttributeBlock.Builder block = ProfileAttributeBlock.builder(null);
            boolean imported = false;
            for (final ProfileAttributeConfiguration attribute : section.getAttributes()) {
                final String fieldName = DYNAMIC_FIELD_PREFIX + attribute.getName();
                if (fieldNames.contains(fieldName) || importModel.getImportedValues().containsKey(fieldName)) {
                    final String separator = importModel.getFieldParameter(fieldName, "multiValueSeparator");
                    final ImmutableList<String> values = SetCommands.getMultipleString(importModel.getImportedValues().get(fieldName));
                    // With separator ";" the values ["a; b", "c"] become ["a", "b", "c"]: parts
                    // are trimmed and empty parts dropped. Without a separator the values stay as
                    // they are.
                    block.addAttributeValues(attribute, separator == null ? values : values.stream()
                            .flatMap(value -> Splitter.on(separator).trimResults().omitEmptyStrings().splitToStream(value))
                            .collect(ImmutableList.toImmutableList()));
                    // Also set for a synchronized attribute without a value, so its section is
                    // rebuilt from the imported values alone.
                    imported = true;
                }
            }
            if (imported) {
                importModel.addProfileAttributeBlock(section.getName(), block.build());
            }
        }
    }

    /**
     * The imported sections replace the stored ones; the other stored sections stay.
     */
    private void saveProfileAttributes(final I importModel, final PersonId personId,
            final ImportUpdateEventCollector eventCollector) {
        // Without imported sections the profile is not read or written, and no
        // ProfileAttributesChangedEvent is added.
        if (importModel.getProfileAttributeBlocks().isEmpty()) {
            return;
        }
        final ProfileId profileId = personId.asProfileId();
        final ProfileAttributes stored =
                _profileReadDataService.getProfileAttributes(ImmutableSet.of(profileId)).get(profileId);
        final ImmutableList.Builder<ProfileSection> sections = ImmutableList.builder();
        // Sections are written in configuration order, and only configured sections are written. A
        // stored section whose name the configuration no longer has is not kept.
        for (final ProfileSectionConfiguration section : _profileReadDataService.getAttributesConfiguration().getSections()) {
            final ProfileAttributeBlock block = importModel.getProfileAttributeBlocks().get(section.getName());
            if (block != null) {
                sections.add(new ProfileSection(section.getName(), section.getType(), ImmutableList.of(block)));
            } else {
                // A stored section is copied as a whole, with every block it had.
                stored.getSections().stream().filter(s -> s.getName().equals(section.getName())).forEach(sections::add);
            }
        }
        _profileWriteDataService.saveProfileAttributes(profileId, new ProfileAttributes(sections.build()));
        eventCollector.add(new ProfileAttributesChangedEvent(personId));
    }

    /**
     * Wraps a single-string person setter. The value is read as one string, and the setter is
     * called only when the save predicate for the field's synchronize flag accepts it.
     */
    private static SetCommand<PersonImportModel<?>> stringCommand(final BiConsumer<DBPerson, @Nullable String> setter) {
        return new DBPersonImportCommand() {

            @Override
            protected void setValue(final DBPerson person, final List<Object> values,
                    final SetCommand.ParameterAccessor parameterAccess) {
                final String value = SetCommands.getSingleString(values);
                if (SetCommands.getSaveValuePredicate(parameterAccess.synchronize()).test(value)) {
                    setter.accept(person, value);
                }
            }
        };
    }
}
