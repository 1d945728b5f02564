/*
 * Tests how the version service decides, records and runs the update processes that become due
 * after a server version change. Each test builds its own service with a chosen hostname, version
 * and cluster position. All of them share the Spring DAO and a one-thread executor on which the
 * rounds run. A stub HTTP server, started before the context, answers the search and chat
 * requests, reports a version and counts requests per path, so the tests can see which processes
 * actually called out.
 */
package de.braretix.onx.server.business.impl;

import static de.braretix.onx.server.model.JucoVersionUpdateProcess.REINDEX_JUST_SOCIAL;
import static de.braretix.onx.server.model.JucoVersionUpdateProcess.REINDEX_SOLR_CHAT;
import static de.braretix.onx.server.model.JucoVersionUpdateProcess.REPUBLISH_CHAT_PERMISSIONS;
import static de.braretix.onx.server.model.JucoVersionUpdateProcessStatus.COMPLETE;
import static de.braretix.onx.server.model.JucoVersionUpdateProcessStatus.REQUIRED;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;
import static org.awaitility.Awaitility.await;

import com.google.common.collect.ImmutableSet;

import de.braretix.onx.server.business.ClusterConfiguration;
import de.braretix.onx.server.business.ClusterPosition;
import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;
import de.braretix.onx.server.integration.persistence.JucoVersionDAO;
import de.braretix.onx.server.integration.persistence.model.DBJucoVersion;
import de.braretix.onx.server.integration.persistence.model.DBJucoVersionUpdateProcess;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;
import de.braretix.onx.server.model.JucoVersionUpdateProcessStatus;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.PlatformServers;

@SpringBootTest
class JucoServerVersionServiceImplTest {

    private static final String VERSION = "24.12";

    /**
     * Static because it is started from the static property source before the context exists, and
     * stopped once after all tests.
     */
    private static PlatformServers _platform;

    @Autowired
    private JucoServerVersionService _startedService;
    @Autowired
    private JucoVersionDAO _dao;
    @Autowired
    private List<JucoServerVersionUpdateProcessor> _processors;
    @Autowired
    private ReindexJustSocialVersionUpdateProcessor _reindexJustSocial;
    @Autowired
    private ReindexSolrChatJucoServerVersionUpdateProcessor _reindexSolrChat;
    @Autowired
    private RepublishChatPermissionsUpdateProcessor _republishChatPermissions;
    @Autowired
    private DataSource _dataSource;

    /**
     * JUnit creates a new test instance for each test, so each test gets its own single-thread
     * executor. On one thread, tasks submitted without delay run in submission order, which the
     * tests use to wait for a round.
     */
    private final ScheduledThreadPoolExecutor _executor = new ScheduledThreadPoolExecutor(1);

    @DynamicPropertySource
    static void platformServers(final DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the stub pick a free port, and the URLs below use the port it got.
        // justconnect.version makes the Spring-managed service expect the same version the stub
        // reports.
        _platform = PlatformServers.start(0, VERSION);
        final String url = "http://localhost:" + _platform.getPort();
        registry.add("justconnect.version", () -> VERSION);
        registry.add("just.search.service.baseUrl", () -> url + "/search");
        registry.add("just-chat.internal.url", () -> url + "/chat/internal");
    }

    @AfterAll
    static void stopPlatformServers() {
        _platform.stop();
    }

    @BeforeEach
    void forgetRecordedVersions() {
        // the program's own run at start (JucoServerVersionUpdateStarter) is done first
        await().until(_startedService::getAllUpdateProcessesFinished);
        // Process rows are deleted before the version rows that hold them, leaving each test with
        // no recorded versions at all.
        new JdbcTemplate(_dataSource).update("delete from juco_version_process");
        new JdbcTemplate(_dataSource).update("delete from juco_version");
    }

    @AfterEach
    void stopExecutor() {
        // shutdownNow drops rounds still queued, such as a scheduled retry, so none of them runs
        // after the test.
        _executor.shutdownNow();
    }

    @Test
    void updateRunAtStartCompletesDueProcessesAndDoesNotRerunThem() {
        // Taking the count first makes the later assertion measure only this test's requests,
        // since earlier runs may already have sent some.
        final int reindexRequests = _platform.count("/search/internal/reindexAll");
        final JucoServerVersionServiceImpl start = service("host-a", VERSION, ClusterPosition.PRIMARY);
        // run(null) calls the startup runner directly, with no application arguments.
        new JucoServerVersionUpdateStarter(start, _processors).run(null);
        await().until(start::getAllUpdateProcessesFinished);
        assertThat(_dao.getProcessesForVersion(start.getVersionToProcess())).containsOnly(
                entry(REINDEX_JUST_SOCIAL, COMPLETE), entry(REINDEX_SOLR_CHAT, COMPLETE),
                entry(REPUBLISH_CHAT_PERMISSIONS, COMPLETE));

        final JucoServerVersionServiceImpl restart = service("host-a", VERSION, ClusterPosition.PRIMARY);
        new JucoServerVersionUpdateStarter(restart, _processors).run(null);
        await().until(restart::getAllUpdateProcessesFinished);
        // Both runs together sent exactly one reindex request. The restart on the same host and
        // version found the process complete and did not send another.
        assertThat(_platform.count("/search/internal/reindexAll")).isEqualTo(reindexRequests + 1);
        // completed on some host with the same processor version: a later version needs none
        assertThat(newVersionProcesses("host-b", "25.0", ClusterPosition.PRIMARY)).isEmpty();
    }

    @Test
    void processesApplyOnThePrimaryFromTheirVersionAndAgainForANewProcessorVersion() {
        // On a secondary node no process is due, not even for the current version.
        assertThat(newVersionProcesses("host-a", VERSION, ClusterPosition.SECONDARY)).isEmpty();
        // At 24.6-3 the social reindex is not due while the other two are, so that process applies
        // only from a later version.
        assertThat(newVersionProcesses("host-b", "24.6-3", ClusterPosition.PRIMARY))
                .containsOnly(entry(REINDEX_SOLR_CHAT, REQUIRED), entry(REPUBLISH_CHAT_PERMISSIONS, REQUIRED));
        // Host c recorded both reindexes as complete at 24.6, with processor versions 5 and 8. At
        // the current version the chat reindex is then not due again, but the social reindex is.
        // So 8 matches the chat processor's current version and 5 differs from the social
        // processor's.
        _dao.insertVersion(version("host-c", "24.6", new DBJucoVersionUpdateProcess(REINDEX_JUST_SOCIAL, COMPLETE, 5),
                new DBJucoVersionUpdateProcess(REINDEX_SOLR_CHAT, COMPLETE, 8)));
        assertThat(newVersionProcesses("host-d", VERSION, ClusterPosition.PRIMARY))
                .containsOnly(entry(REINDEX_JUST_SOCIAL, REQUIRED), entry(REPUBLISH_CHAT_PERMISSIONS, REQUIRED));
    }

    @Test
    void reindexJustSocialWaitsForTheSearchServiceOfThisVersion() throws Exception {
        assertRunsOnceTheServiceHasThisVersion(_reindexJustSocial, "/search/internal/reindexAll");
    }

    @Test
    void reindexSolrChatWaitsForTheChatServiceOfThisVersion() throws Exception {
        assertRunsOnceTheServiceHasThisVersion(_reindexSolrChat, "/chat/internal/reindex");
    }

    @Test
    void republishChatPermissionsWaitsForTheChatServiceOfThisVersion() throws Exception {
        assertRunsOnceTheServiceHasThisVersion(_republishChatPermissions, "/chat/internal/publish/permissions");
    }

    @Test
    void aRoundThatCannotReadItsProcessesIsRetried() throws Exception {
        final JucoServerVersionServiceImpl service = service("host-a", VERSION, ClusterPosition.PRIMARY);
        // Resolves the version to process while the process table still exists, so any failure
        // comes from the round itself.
        service.getVersionToProcess();
        final JdbcTemplate jdbc = new JdbcTemplate(_dataSource);
        // Renaming the table makes every query on it fail during the round. The finally block
        // restores it even if the round throws, so later tests find the table again.
        jdbc.execute("alter table juco_version_process rename to juco_version_process_away");
        try {
            // The round is handed to the executor; waiting on an empty task queued behind it on
            // the single thread tells the test that the round has ended.
            service.checkJucoVersionUpdate();
            _executor.submit(() -> { }).get(); // the round is over
        } finally {
            jdbc.execute("alter table juco_version_process_away rename to juco_version_process");
        }
        // Once the failed round is over, the only task left in the queue is the delayed retry it
        // scheduled.
        assertThat(_executor.getQueue()).hasSize(1); // the next round, in 30 s
    }

    @Test
    void versionQueriesReadTheRecordedVersions() {
        // getCurrentVersion returns the configured string whole, including the part after the
        // dash.
        final JucoServerVersionServiceImpl service = service("host-a", "24.12-7", ClusterPosition.PRIMARY);
        assertThat(service.getCurrentVersion()).isEqualTo("24.12-7");
        // While no version is recorded there is no previous version, not even one below 30.0.
        assertThat(service.hasPreviousVersionBelow("30.0")).isFalse();
        _dao.insertVersion(version("host-b", "24.6-9", new DBJucoVersionUpdateProcess(REINDEX_SOLR_CHAT, COMPLETE, 8),
                new DBJucoVersionUpdateProcess(REINDEX_JUST_SOCIAL, REQUIRED, 6)));
        // 24.6-9 counts as not below 24.6 but below 24.7, so the part after the dash does not push
        // it under 24.6.
        assertThat(service.hasPreviousVersionBelow("24.6")).isFalse();
        assertThat(service.hasPreviousVersionBelow("24.7")).isTrue();
        // Only a COMPLETE status counts as completed; a REQUIRED one does not.
        assertThat(service.isUpdateProcessCompleted(REINDEX_SOLR_CHAT)).isTrue();
        assertThat(service.isUpdateProcessCompleted(REINDEX_JUST_SOCIAL)).isFalse();
    }

    /**
     * Shared by the three processor tests. While the stub reports 24.11, below 24.12, a round
     * leaves the process REQUIRED and sends nothing. Once the stub reports 24.12 again, a round
     * completes the process with exactly one request.
     */
    private void assertRunsOnceTheServiceHasThisVersion(final JucoServerVersionUpdateProcessor processor,
            final String request) throws Exception {
        final int requests = _platform.count(request);
        final JucoServerVersionServiceImpl service = service("host-a", VERSION, ClusterPosition.PRIMARY);
        // Only this one processor is registered, so the recorded processes contain just its type.
        service.register(processor);
        _platform.setVersion("24.11");
        try {
            service.checkJucoVersionUpdate();
            _executor.submit(() -> { }).get(); // the first round is over
            assertThat(_dao.getProcessesForVersion(service.getVersionToProcess()))
                    .containsOnly(entry(processor.getProcessType(), REQUIRED));
            assertThat(_platform.count(request)).isEqualTo(requests);
        } finally {
            // Restored in finally so that a failed assertion does not leave the stub on the older
            // version for other tests.
            _platform.setVersion(VERSION);
        }
        service.checkJucoVersionUpdate(); // the next round, without waiting for the retry
        await().until(service::getAllUpdateProcessesFinished);
        assertThat(_dao.getProcessesForVersion(service.getVersionToProcess()))
                .containsOnly(entry(processor.getProcessType(), COMPLETE));
        assertThat(_platform.count(request)).isEqualTo(requests + 1);
    }

    /**
     * Builds a service for the given host, version and position, registers every processor Spring
     * provides, and returns the processes recorded for its version to process.
     */
    private Map<JucoVersionUpdateProcess, JucoVersionUpdateProcessStatus> newVersionProcesses(final String hostname,
            final String version, final ClusterPosition position) {
        final JucoServerVersionServiceImpl service = service(hostname, version, position);
        _processors.forEach(service::register);
        return _dao.getProcessesForVersion(service.getVersionToProcess());
    }

    private JucoServerVersionServiceImpl service(final String hostname, final String version,
            final ClusterPosition position) {
        // Built directly rather than taken from Spring, so each test chooses hostname, version and
        // position; all share the Spring DAO and the test's executor.
        return new JucoServerVersionServiceImpl(_dao, new ClusterConfiguration(position), version, hostname, _executor);
    }

    private static DBJucoVersion version(final String hostname, final String version,
            final DBJucoVersionUpdateProcess... processes) {
        // Builds a version record dated now, holding the given processes, for inserting a version
        // that another host recorded.
        final DBJucoVersion result = new DBJucoVersion();
        result.setVersion(version);
        result.setHostname(hostname);
        result.setCreateAt(new Date());
        result.setProcesses(ImmutableSet.copyOf(processes));
        return result;
    }
}
