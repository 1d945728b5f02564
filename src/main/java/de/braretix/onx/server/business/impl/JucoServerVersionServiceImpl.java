/*
 * Tracks which software version last ran on this host and runs the one-off update processes that a
 * new version needs. checkJucoVersionUpdate resolves the version row on the caller's thread. If
 * the version changed, it inserts a new row whose required processes are picked by each registered
 * processor's UpdateBehaviour. It then hands a runnable to a single-thread scheduler, which runs
 * every REQUIRED process whose preconditions hold, marks it COMPLETE, and reschedules itself every
 * 30 seconds until none remain. Processors must be registered first, because the process set is
 * chosen from the map at that point.
 */
package de.braretix.onx.server.business.impl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import de.braretix.onx.server.business.ClusterConfiguration;
import de.braretix.onx.server.business.ClusterPosition;
import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;
import de.braretix.onx.server.business.UpdateBehaviour;
import de.braretix.onx.server.integration.persistence.JucoVersionDAO;
import de.braretix.onx.server.integration.persistence.model.DBJucoVersion;
import de.braretix.onx.server.integration.persistence.model.DBJucoVersionUpdateProcess;
import de.braretix.onx.server.model.JucoVersion;
import de.braretix.onx.server.model.JucoVersionId;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;
import de.braretix.onx.server.model.JucoVersionUpdateProcessStatus;

import jakarta.annotation.PreDestroy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class JucoServerVersionServiceImpl implements JucoServerVersionService {

	private static final Logger LOG = LoggerFactory.getLogger(JucoServerVersionServiceImpl.class);

	/**
	 * Keyed by process type; registering a second processor for the same type replaces the first.
	 * The map is concurrent because the scheduler thread reads it while register may still be
	 * called.
	 */
	private final ConcurrentMap<JucoVersionUpdateProcess, JucoServerVersionUpdateProcessor> _processorsByType = new ConcurrentHashMap<>();

	private final JucoVersionDAO _jucoVersionDAO;

	private final String _currentVersion;

	private final ScheduledExecutorService _executorService;

	private final String _hostname;

	private final ClusterConfiguration _clusterConfiguration;

	/**
	 * Starts false and is set true once a round finds no REQUIRED process left; nothing here sets
	 * it back to false.
	 */
	private final AtomicBoolean _updateProcessesFinished = new AtomicBoolean(false);

	@Autowired
	public JucoServerVersionServiceImpl(
			final JucoVersionDAO jucoVersionDAO,
			final ClusterConfiguration clusterConfiguration,
			@Value("${justconnect.version}") final String currentVersion) throws UnknownHostException {
		// The hostname scopes every version lookup to this machine, and an unresolvable local host
		// makes construction fail. The single thread means two rounds of the update runnable never
		// run at once.
		this(
				jucoVersionDAO,
				clusterConfiguration,
				currentVersion,
				InetAddress.getLocalHost().getHostName(),
				Executors.newSingleThreadScheduledExecutor(
						new ThreadFactoryBuilder().setNameFormat("JucoServerVersionServiceImpl-%d").build()));
	}

	@VisibleForTesting
	JucoServerVersionServiceImpl(
			final JucoVersionDAO jucoVersionDAO,
			final ClusterConfiguration clusterConfiguration,
			final String currentVersion,
			final String hostname,
			final ScheduledExecutorService executorService) {
		_clusterConfiguration = clusterConfiguration;
		_currentVersion = currentVersion;
		_jucoVersionDAO = jucoVersionDAO;
		_hostname = hostname;
		_executorService = executorService;
	}

	/** Shuts down the managed scheduled executor. */
	@PreDestroy
	void onDestroy() {
		// Stops the scheduler, including a pending 30-second retry, waiting up to one minute in
		// total for a running round to end.
		MoreExecutors.shutdownAndAwaitTermination(_executorService, 1L, TimeUnit.MINUTES);
	}

	@Override
	public void register(final JucoServerVersionUpdateProcessor jucoVersionUpdateProcessor) {
		_processorsByType.put(jucoVersionUpdateProcessor.getProcessType(), jucoVersionUpdateProcessor);
	}

	private ImmutableSet<DBJucoVersionUpdateProcess> getProcesses(final String newVersionString) {
		// Each processor's UpdateBehaviour decides for itself, and a new information provider is
		// built per processor, so each one costs two DAO queries. Chosen processors become
		// REQUIRED entries that carry their processor version.
		return FluentIterable.from(_processorsByType.values())
				.filter(processor -> processor.getUpdateBehaviour()
						.applyForNewVersion(newVersionString, new UpdateProcessInformationProviderImpl()))
				.transform(
						processor -> new DBJucoVersionUpdateProcess(
								processor.getProcessType(),
								JucoVersionUpdateProcessStatus.REQUIRED,
								processor.getProcessorVersion()))
				.toSet();
	}

	@Override
	public void checkJucoVersionUpdate() {
		// Version resolution runs synchronously. The runnable is submitted even when the version
		// is unchanged, so processes still REQUIRED from an earlier start are picked up again.
		final JucoVersionId versionToProcess = getVersionToProcess();
		_executorService.execute(new StartUpdateProcessesRunnable(versionToProcess));
	}

	@VisibleForTesting
	JucoVersionId getVersionToProcess() {
		// Looked up by hostname, so each host keeps its own version history; null on the first
		// start on this host.
		final JucoVersion lastJucoVersion = toJucoVersion(_jucoVersionDAO.getJucoVersion(_hostname));
		// A stored row that matches the current version per isEqualTo is reused with its id, so no
		// new process set is created on a plain restart.
		if (lastJucoVersion != null && lastJucoVersion.isEqualTo(_currentVersion)) {
			LOG.info("No juco version change found. Current version is {}", _currentVersion);
			return lastJucoVersion.getId();
		}
		LOG.info(
				"Juco version update found: {} -> {}",
				lastJucoVersion != null ? lastJucoVersion.getVersionString() : "unknown",
				_currentVersion);
		// Reached on the first start or on any difference, whether the version went up or down.
		return createNewVersion(_currentVersion);
	}

	private JucoVersionId createNewVersion(final String newVersionString) {
		final DBJucoVersion result = new DBJucoVersion();
		result.setVersion(newVersionString);
		result.setHostname(_hostname);
		result.setCreateAt(new Date());
		// The process set is computed before the insert, so the row is stored together with its
		// required processes.
		result.setProcesses(getProcesses(newVersionString));
		_jucoVersionDAO.insertVersion(result);
		return result.getId();
	}

	private static @Nullable JucoVersion toJucoVersion(final @Nullable DBJucoVersion dbVersion) {
		return dbVersion != null ? new JucoVersion(dbVersion.getId(), dbVersion.getVersion()) : null;
	}

	@Override
	public String getCurrentVersion() {
		return _currentVersion;
	}

	@Override
	public boolean isUpdateProcessCompleted(final JucoVersionUpdateProcess process) {
		// A null host means any host, so this is true once any version anywhere has completed the
		// process.
		return _jucoVersionDAO.getLatestCompletedProcessesVersions(null).containsKey(process);
	}

	@Override
	public boolean hasPreviousVersionBelow(final String version) {
		// Returns true at the first stored version that compares below the given one, including
		// this host's own rows; with no stored versions the result is false.
		for (final String previousVersion : _jucoVersionDAO.getAllJucoVersions()) {
			if (JucoVersion.compareWithoutBuildNumber(previousVersion, version) < 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean getAllUpdateProcessesFinished() {
		return _updateProcessesFinished.get();
	}

	private class StartUpdateProcessesRunnable implements Runnable {

		/**
		 * Delay before the next round, used both when processes remain and when reading them
		 * failed.
		 */
		private static final int RETRY_INTERVAL_IN_SECONDS = 30;

		private final JucoVersionId _versionToProcess;

		public StartUpdateProcessesRunnable(final JucoVersionId versionId) {
			_versionToProcess = versionId;
		}

		@Override
		public void run() {
			LOG.info("Start to check update processes.");
			try {
				// Each process is tried on its own, so one that throws is logged and the rest
				// still run in the same round.
				for (final JucoVersionUpdateProcess process : loadRequiredProcesses().keySet()) {
					try {
						handleProcess(process);
					} catch (final RuntimeException e) {
						LOG.error("Got Exception during handle juco version update process " + process.name(), e);
					}
				}

				// Statuses are read again after the loop. Processes whose preconditions failed,
				// that threw, or that have no registered processor remain REQUIRED and cause
				// another round.
				if (!loadRequiredProcesses().isEmpty()) {
					_executorService.schedule(this, RETRY_INTERVAL_IN_SECONDS, TimeUnit.SECONDS);
				} else {
					// Set only when the reload shows no REQUIRED process left.
					_updateProcessesFinished.getAndSet(true);
					LOG.info("All required update processes triggered.");
				}
			} catch (final RuntimeException e) {
				// The processes could not be read, e.g. the database failed: the round repeats too.
				LOG.error("Could not check the juco version update processes", e);
				_executorService.schedule(this, RETRY_INTERVAL_IN_SECONDS, TimeUnit.SECONDS);
			}
		}

		private Map<JucoVersionUpdateProcess, JucoVersionUpdateProcessStatus> loadRequiredProcesses() {
			// Keeps only REQUIRED entries of this version, so COMPLETE processes are skipped in
			// later rounds.
			return Maps.filterValues(
					_jucoVersionDAO.getProcessesForVersion(_versionToProcess),
					Predicates.equalTo(JucoVersionUpdateProcessStatus.REQUIRED));
		}

		private void handleProcess(final JucoVersionUpdateProcess process) {
			LOG.info("Check preconditions for juco version update process {}", process);
			// Found by the type the processor reported in register.
			final JucoServerVersionUpdateProcessor updateProcessor = _processorsByType.get(process);
			if (updateProcessor != null) {
				// If preconditions are not met, the status is left REQUIRED and the process is
				// tried again in the next round.
				if (updateProcessor.preconditionsMet()) {
					LOG.info("Start juco version update process {}", process);
					updateProcessor.process();
					// COMPLETE is written only after process returns normally; an exception skips
					// this, so the process is retried.
					_jucoVersionDAO
							.updateProcessStatus(_versionToProcess, process, JucoVersionUpdateProcessStatus.COMPLETE);
					LOG.info("Juco version update process {} successfully triggered", process);
				}
			} else {
				LOG.error(
						"No update processor registered for juco version update process {}. Update process cannot be processed.",
						process);
			}
		}
	}

	/**
	 * Snapshots, taken at construction, of the latest version that completed each process, once
	 * across all hosts and once for this host; UpdateBehaviour queries them while choosing
	 * processes.
	 */
	private final class UpdateProcessInformationProviderImpl implements UpdateBehaviour.UpdateProcessInformationProvider {
		private final ImmutableMap<JucoVersionUpdateProcess, DBJucoVersion> _latestCompletedProcessesVersionsOnAnyHost;
		private final ImmutableMap<JucoVersionUpdateProcess, DBJucoVersion> _latestCompletedProcessesVersionsOnCurrentHost;

		private UpdateProcessInformationProviderImpl() {
			// Passing null asks for completions on any host; the next line restricts them to this
			// hostname.
			_latestCompletedProcessesVersionsOnAnyHost = _jucoVersionDAO.getLatestCompletedProcessesVersions(null);
			_latestCompletedProcessesVersionsOnCurrentHost = _jucoVersionDAO.getLatestCompletedProcessesVersions(_hostname);
		}

		@Override
		public ClusterPosition getClusterPosition() {
			// Read from the cluster configuration on each call, not snapshotted.
			return _clusterConfiguration.getClusterPosition();
		}

		@Override
		public Optional<DBJucoVersionUpdateProcess> getLastExecutionOnAnyHost(final JucoVersionUpdateProcess process) {
			// Empty when no version has completed the process. Otherwise it takes, from that
			// version's process set, the entry whose process is the same constant as the one asked
			// for.
			return Optional.fromNullable(_latestCompletedProcessesVersionsOnAnyHost.get(process))
					.transform(
							version -> FluentIterable.from(version.getProcesses())
									.firstMatch(p -> p.getProcess() == process)
									.orNull());
		}

		@Override
		public Optional<DBJucoVersionUpdateProcess> getLastExecutionOnCurrentHost(
				final JucoVersionUpdateProcess process) {
			// Same lookup as above, limited to completions recorded for this host.
			return Optional.fromNullable(_latestCompletedProcessesVersionsOnCurrentHost.get(process))
					.transform(
							version -> FluentIterable.from(version.getProcesses())
									.firstMatch(p -> p.getProcess() == process)
									.orNull());
		}
	}
}
