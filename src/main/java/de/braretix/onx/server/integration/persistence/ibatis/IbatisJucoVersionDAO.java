/*
 * Reads and writes the recorded versions of this server and their update process rows through
 * named statements under "JucoVersion". A version and its processes are inserted within one
 * doInTransaction call, the version first so its new id is known to the process rows. Completed
 * processes are folded into one map entry per process, the latest version winning, and process
 * statuses are read and changed by version id and process.
 */
package de.braretix.onx.server.integration.persistence.ibatis;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;
import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.server.integration.persistence.JucoVersionDAO;
import de.braretix.onx.server.integration.persistence.model.DBJucoVersion;
import de.braretix.onx.server.integration.persistence.model.DBJucoVersionUpdateProcess;
import de.braretix.onx.server.model.JucoVersionId;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;
import de.braretix.onx.server.model.JucoVersionUpdateProcessStatus;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class IbatisJucoVersionDAO implements JucoVersionDAO {

    private final IbatisStatementBuilder _ibatisStatementBuilder;
    private final TransactionHelper _transactionHelper;

    @Autowired
    public IbatisJucoVersionDAO(final StatementBuilderFactory statementBuilderFactory,
            final TransactionHelper transactionHelper) {
        // Statements such as "getJucoVersion" and "insertVersion" are looked up under
        // "JucoVersion".
        _ibatisStatementBuilder = statementBuilderFactory.ibatistStatementBuilder("JucoVersion");
        _transactionHelper = transactionHelper;
    }

    @Override
    public @Nullable DBJucoVersion getJucoVersion(final String hostname) {
        // Null when the host has no recorded version.
        return _ibatisStatementBuilder.select("getJucoVersion").param(hostname).asObject();
    }

    @Override
    public void insertVersion(final DBJucoVersion version) {
        _transactionHelper.doInTransaction(status -> {
            // the selected key is set on the version as its id
            _ibatisStatementBuilder.insertDbSpecific("insertVersion").param(version);
            // Each process row refers to version.getId(), which the insert above has just set, so
            // the insert must come before this loop.
            for (final DBJucoVersionUpdateProcess process : version.getProcesses()) {
                final Map<String, Object> param = new HashMap<>();
                param.put("versionId", version.getId());
                param.put("process", process.getProcess());
                param.put("status", process.getStatus());
                param.put("processorVersion", process.getProcessorVersion());
                // the process row has no key of its own, so it is inserted as an update
                _ibatisStatementBuilder.update("insertProcess").param(param);
            }
            return null;
        });
    }

    @Override
    public ImmutableMap<JucoVersionUpdateProcess, DBJucoVersion> getLatestCompletedProcessesVersions(
            final @Nullable String hostname) {
        // The map takes a null value here, since a null hostname stands for all hosts.
        final Map<String, @Nullable Object> param = new HashMap<>();
        param.put("hostname", hostname);
        param.put("status", JucoVersionUpdateProcessStatus.COMPLETE);
        // The statement returns versions that have a process in COMPLETE status.
        final ImmutableList<DBJucoVersion> versions =
                _ibatisStatementBuilder.select("getVersionsWithProcessInStatus").param(param).asList();
        // oldest first, so a later version replaces an earlier one
        final Map<JucoVersionUpdateProcess, DBJucoVersion> result = new EnumMap<>(JucoVersionUpdateProcess.class);
        for (final DBJucoVersion version : versions) {
            for (final DBJucoVersionUpdateProcess process : version.getProcesses()) {
                // A selected version carries all its processes, so only its complete ones are
                // mapped; with 1.0 holding A complete and B not complete, and 1.1 holding A
                // complete, the result maps A to 1.1 and leaves B out.
                if (process.getStatus() == JucoVersionUpdateProcessStatus.COMPLETE) {
                    result.put(process.getProcess(), version);
                }
            }
        }
        // Copying the EnumMap keeps its iteration in the enum's declaration order.
        return ImmutableMap.copyOf(result);
    }

    @Override
    public ImmutableList<String> getAllJucoVersions() {
        // The statement takes no parameter, so null is passed.
        return _ibatisStatementBuilder.select("getAllJucoVersions").param(null).asList();
    }

    @Override
    public ImmutableMap<JucoVersionUpdateProcess, JucoVersionUpdateProcessStatus> getProcessesForVersion(
            final JucoVersionId versionId) {
        final ImmutableList<DBJucoVersionUpdateProcess> processes =
                _ibatisStatementBuilder.select("getProcessesForVersion").param(versionId).asList();
        // toImmutableMap throws IllegalArgumentException if two rows carry the same process.
        return processes.stream().collect(ImmutableMap.toImmutableMap(
                DBJucoVersionUpdateProcess::getProcess, DBJucoVersionUpdateProcess::getStatus));
    }

    @Override
    public void updateProcessStatus(final JucoVersionId versionId, final JucoVersionUpdateProcess process,
            final JucoVersionUpdateProcessStatus status) {
        // The row to change is found by the pair of version id and process; status is the new
        // value.
        final Map<String, Object> param = new HashMap<>();
        param.put("versionId", versionId);
        param.put("process", process);
        param.put("status", status);
        _ibatisStatementBuilder.update("updateProcessStatus").param(param);
    }
}
