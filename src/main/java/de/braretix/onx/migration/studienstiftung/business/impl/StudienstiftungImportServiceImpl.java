/*
 * Runs a person import that only updates people who already have an account, reading records from
 * a data provider that must be the Studienstiftung kind. setImportDataProvider has to be called
 * before any other method here, since it sets the provider both in the base class and in this
 * class. getImportModels flattens the provider's batches, looks up internal ids for their external
 * ids through the mapping DAO, keeps only mapped records and counts the rest as skipped. The two
 * single-person methods look a record up by mail with a fresh statistics object, then either fill
 * its imported values or drop its id mapping and process it through the base class.
 */
package de.braretix.onx.migration.studienstiftung.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.common.integration.persistence.LanguageDAO;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import de.braretix.common.clock.Clock;
import de.braretix.onx.common.business.events.JCEventBus;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.mail.business.ImportResultMailService;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.ImportProcessLockService;
import de.braretix.onx.migration.business.impl.ImportUpdateEventCollector;
import de.braretix.onx.migration.business.impl.PersonImportServiceImpl;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.integration.persistence.PersonImportMappingDAO;
import de.braretix.onx.migration.shared.server.model.DatabasePersonImportModel;
import de.braretix.onx.migration.studienstiftung.business.StudienstiftungImportService;
import de.braretix.onx.migration.studienstiftung.business.StudienstiftungPersonImportDataProvider;
import de.braretix.onx.person.business.PersonExternalIdPublisher;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.PersonWriteDataService;
import de.braretix.onx.person.integration.persistence.PersonDAO;
import de.braretix.onx.profile.business.ProfileReadDataService;
import de.braretix.onx.profile.business.ProfileWriteDataService;
import de.braretix.onx.security.service.MobileLogoutService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;

public class StudienstiftungImportServiceImpl extends PersonImportServiceImpl<DatabasePersonImportModel>
		implements StudienstiftungImportService {

	/**
	 * Kept here as well as passed to the base class, because getImportModels and importPerson call
	 * it directly.
	 */
	private final PersonImportMappingDAO _personImportMappingDAO;
	/**
	 * Stays null until setImportDataProvider accepts a provider; every method below dereferences
	 * it.
	 */
	private StudienstiftungPersonImportDataProvider<DatabasePersonImportModel> _dataProvider;

	@Autowired
	public StudienstiftungImportServiceImpl(final PersonService personService,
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
		super(personService,
				eventBus,
				clock,
				importResultMailService,
				personDAO,
				languageDAO,
				personWriteDataService,
				personImportMappingDAO,
				settings,
				profileReadDataService,
				profileWriteDataService,
				transactionHelper,
				personExternalIdPublisher,
				mobileLogoutService,
				passwordEncoder,
				importProcessLockService);

		_personImportMappingDAO = personImportMappingDAO;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setImportDataProvider(final PersonImportDataProvider<DatabasePersonImportModel> dataProvider) {
		// Any other provider type is refused before anything is stored, so on failure neither the
		// base class nor this field is changed.
		if (dataProvider instanceof StudienstiftungPersonImportDataProvider) {
			super.setImportDataProvider(dataProvider);
			_dataProvider = (StudienstiftungPersonImportDataProvider<DatabasePersonImportModel>) dataProvider;
		} else {
			throw new IllegalArgumentException("Got wrong type of DataProvider. StudienstiftungPersonImportDataProvider is required.");
		}
	}

	@Override
	protected Iterable<List<DatabasePersonImportModel>> getImportModels(final ImportSettings settings, final ImportStatistics statistics) throws ImportException {
		// Iterables.concat flattens the provider's batches into one lazy view, and that view is
		// walked again by each stream and size call below.
		final Iterable<DatabasePersonImportModel> importModels = Iterables.concat(_dataProvider.getImportModels(settings, statistics));

		// evaluate only users that need to be updated (i.e. have an onX account already)
		final Iterable<String> externalIds = StreamSupport.stream(importModels.spliterator(), false)
				.map(DatabasePersonImportModel.TO_EXTERNAL_ID)
				.filter(Objects::nonNull)
				.collect(Collectors.toList());

		IMPORT_LOG.info("Found " + Iterables.size(importModels) + " users in datasource.");

		// One bulk lookup for all collected external ids; the filter below treats a null result
		// from the returned map as no account yet.
		final Map<String, PersonId> internalIds = _personImportMappingDAO.getInternalIds(externalIds);

		// Null records are dropped here too, so they end up in the skipped count along with
		// unmapped ones.
		final List<DatabasePersonImportModel> importModelsForUpdate = StreamSupport.stream(importModels.spliterator(), false)
				.filter(m -> m != null && internalIds.get(m.getExternalId()) != null)
				.collect(Collectors.toList());

		// For example, 10 records of which 7 have a mapped id give a difference of 3 skipped and
		// one list of 7 to update.
		final int difference = Iterables.size(importModels) - importModelsForUpdate.size();
		statistics.incSkipped(difference);

		IMPORT_LOG.info("Skipping " + difference + " users because they do not yet have an account.");
		IMPORT_LOG.info("Updating " + importModelsForUpdate.size() + " users.");

		// All updates go back as a single batch, whatever batch sizes the provider used.
		return ImmutableList.of(importModelsForUpdate);
	}

	@Override
	@Nullable
	public DatabasePersonImportModel getAndMapPersonImportModel(final String email, final TenantId tenantId) throws ImportException {
		// The statistics object is created per call and is not returned to the caller.
		final ImportStatistics statistics = new ImportStatistics(_clock.now());
		final DatabasePersonImportModel importModelByMail = _dataProvider.getImportModelByMail(email, tenantId, statistics);
		if (importModelByMail == null) {
			return null;
		}

		final Set<String> importedFieldNames = _dataProvider.getImportedFieldNames();
		final Collection<String> preProcessedFieldNames = importModelByMail.getPreProcessedFieldNames();
		// ImmutableSet.copyOf removes names found in both sources, so imported {a, b} and
		// pre-processed {b, c} give {a, b, c}.
		final Set<String> fieldNames = ImmutableSet.copyOf(Iterables.concat(importedFieldNames, preProcessedFieldNames));

		setImportedValues(importModelByMail, fieldNames);
		return importModelByMail;
	}

	@Override
	@Nullable
	public DatabasePersonImportModel importPerson(final String email, final TenantId tenantId, final ImportUpdateEventCollector eventCollector) throws ImportException {
		final ImportStatistics statistics = new ImportStatistics(_clock.now());
		final DatabasePersonImportModel importModelByMail = _dataProvider.getImportModelByMail(email, tenantId, statistics);
		if (importModelByMail == null) {
			return null;
		}

		// The existing id mapping for this external id is deleted before processing, so
		// processImportModel sees the person without a stored mapping.
		_personImportMappingDAO.removeIdMapping(importModelByMail.getExternalId());

		// The record is processed with the same statistics object used for the lookup, and
		// eventCollector is passed through unchanged.
		return processImportModel(importModelByMail, statistics, eventCollector);
	}

}
