package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Stands in for the platform's other servers (search, chat, news, people, permissions): their
 * internal endpoints that this server calls, all on one port. Health and version requests are
 * answered; the POSTs that start work there (reindex, publish) are recorded and counted. Every
 * service reports the same version. {@code GET /requests} lists the counted requests. The
 * permission server keeps the roles published for each person and the item each person's item
 * belongs to, and answers which of some roles a person holds: a role on an item counts on the items
 * that belong to it.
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
    private static final String PERMISSION_PERSONS = "/permission/internal/persons/";
    private static final String CHECK = "/check";
    private static final String PARENT = "parent ";

    private final HttpServer _server;
    private final Map<String, AtomicInteger> _counts = new ConcurrentSkipListMap<>();
    private volatile String _version;
    /** person item id -> the roles "name item" the person holds */
    private final Map<String, Set<String>> _roles = new ConcurrentHashMap<>();
    /** item id -> the item it belongs to */
    private final Map<String, String> _parents = new ConcurrentHashMap<>();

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
            } else if (path.startsWith(PERMISSION_PERSONS)) {
                handlePermission(exchange, path.substring(PERMISSION_PERSONS.length()));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    /** {@code PUT <person>} replaces the person's parent and roles, {@code POST <person>/check} answers the held roles. */
    private void handlePermission(final HttpExchange exchange, final String person) throws IOException {
        final List<String> lines = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                .lines().filter(line -> !line.isBlank()).toList();
        if ("PUT".equals(exchange.getRequestMethod()) && !person.contains("/")) {
            lines.stream().filter(line -> line.startsWith(PARENT)).findFirst().ifPresentOrElse(
                    line -> _parents.put(person, line.substring(PARENT.length())), () -> _parents.remove(person));
            _roles.put(person, lines.stream().filter(line -> !line.startsWith(PARENT)).collect(Collectors.toSet()));
            exchange.sendResponseHeaders(200, -1);
        } else if ("POST".equals(exchange.getRequestMethod()) && person.endsWith(CHECK)) {
            final Set<String> held = _roles.getOrDefault(person.substring(0, person.length() - CHECK.length()), Set.of());
            respond(exchange, "text/plain", lines.stream().filter(role -> held.contains(role) || held.contains(onParent(role)))
                    .collect(Collectors.joining("\n")));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    /** "name item" -> "name parent of item" */
    private String onParent(final String role) {
        final int space = role.indexOf(' ');
        return role.substring(0, space + 1) + _parents.get(role.substring(space + 1));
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
