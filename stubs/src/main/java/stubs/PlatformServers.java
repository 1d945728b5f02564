package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the platform's other servers (search, chat, news, people): their internal
 * endpoints that this server calls, all on one port. Health and version requests are answered; the
 * POSTs that start work there (reindex, publish) are recorded and counted. Every service reports
 * the same version. {@code GET /requests} lists the counted requests.
 *
 * <p>Run: {@code java stubs/src/main/java/stubs/PlatformServers.java [port, default 8002] [version, default 24.12]}
 */
public final class PlatformServers {

    private static final Set<String> HEALTH = Set.of("/search/internal/monitoring/health",
            "/chat/internal/monitoring/health", "/news/internal/monitoring/health");
    private static final Set<String> INFO = Set.of("/chat/internal/monitoring/info", "/news/internal/monitoring/info");
    private static final Set<String> VERSION = Set.of("/search/internal/version", "/people/internal/version");
    private static final Set<String> WORK = Set.of("/search/internal/reindexAll", "/search/internal/reindexEmbeddings",
            "/chat/internal/reindex", "/chat/internal/publish/permissions", "/news/internal/republish/permissions",
            "/people/internal/status", "/people/internal/publish/groups", "/people/internal/reindex/groups");
    private static final String SEARCH_REINDEX_TYPE = "/search/internal/reindex/";

    private final HttpServer _server;
    private final Map<String, AtomicInteger> _counts = new ConcurrentSkipListMap<>();
    private volatile String _version;

    private PlatformServers(final HttpServer server, final String version) {
        _server = server;
        _version = version;
    }

    public static void main(final String[] args) throws IOException {
        final PlatformServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : 8002,
                args.length > 1 ? args[1] : "24.12");
        System.out.println("Platform servers stand-in on http://localhost:" + servers.getPort() + ", version "
                + servers._version);
    }

    /** Starts on the port (0: a free one). */
    public static PlatformServers start(final int port, final String version) throws IOException {
        final PlatformServers servers = new PlatformServers(HttpServer.create(new InetSocketAddress(port), 0), version);
        servers._server.createContext("/", servers::handle);
        servers._server.start();
        return servers;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try (exchange) {
            final String path = exchange.getRequestURI().getPath();
            final boolean get = "GET".equals(exchange.getRequestMethod());
            if (get && HEALTH.contains(path)) {
                respond(exchange, "application/json", "{\"status\":\"UP\"}");
            } else if (get && INFO.contains(path)) {
                respond(exchange, "application/json", "{\"VERSION\":\"" + _version + "\"}");
            } else if (get && VERSION.contains(path)) {
                respond(exchange, "text/plain", _version);
            } else if (get && "/requests".equals(path)) {
                final StringBuilder lines = new StringBuilder();
                _counts.forEach((request, count) -> lines.append(count).append(' ').append(request).append('\n'));
                respond(exchange, "text/plain", lines.toString());
            } else if ("POST".equals(exchange.getRequestMethod())
                    && (WORK.contains(path) || path.startsWith(SEARCH_REINDEX_TYPE))) {
                _counts.computeIfAbsent("POST " + path, request -> new AtomicInteger()).incrementAndGet();
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    private static void respond(final HttpExchange exchange, final String contentType, final String body)
            throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** @return how often {@code POST path} was received */
    public int count(final String path) {
        final AtomicInteger count = _counts.get("POST " + path);
        return count == null ? 0 : count.get();
    }

    /** Sets the version every service reports. */
    public void setVersion(final String version) {
        _version = version;
    }

    public int getPort() {
        return _server.getAddress().getPort();
    }

    public void stop() {
        _server.stop(0);
    }
}
