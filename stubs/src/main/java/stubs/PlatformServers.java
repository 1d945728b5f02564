package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Stands in for the platform's other servers (search, chat, news, people, permissions): their
 * internal endpoints that this server calls, all on one port. Health and version requests are
 * answered; the POSTs that start work there (reindex, publish) are recorded and counted. Every
 * service reports the same version. {@code GET /requests} lists the counted requests. The
 * permission server keeps the roles published for each person and the item each person's item
 * belongs to, and answers which of some roles a person holds: a role on an item counts on the items
 * that belong to it. The storage server keeps the images uploaded to it in a folder, each with a
 * copy scaled to each requested width ({@code <folder>/<path>/<width>/<name>}), and deletes them.
 *
 * <p>Run: {@code java stubs/src/main/java/stubs/PlatformServers.java [port, default 8002] [version, default 24.12]
 * [storage folder, default a new temporary one]}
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
    private static final String STORAGE_FILES = "/storage/internal/files/";

    private final HttpServer _server;
    private final Map<String, AtomicInteger> _counts = new ConcurrentSkipListMap<>();
    private volatile String _version;
    /** person item id -> the roles "name item" the person holds */
    private final Map<String, Set<String>> _roles = new ConcurrentHashMap<>();
    /** item id -> the item it belongs to */
    private final Map<String, String> _parents = new ConcurrentHashMap<>();
    private final Path _storage;

    private PlatformServers(final HttpServer server, final String version, final Path storage) {
        _server = server;
        _version = version;
        _storage = storage;
    }

    public static void main(final String[] args) throws IOException {
        final PlatformServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : 8002,
                args.length > 1 ? args[1] : "24.12", args.length > 2 ? Path.of(args[2]) : Files.createTempDirectory("storage"));
        System.out.println("Platform servers stand-in on http://localhost:" + servers.getPort() + ", version "
                + servers._version + ", storage in " + servers._storage);
    }

    /** Starts on the port (0: a free one), storing images in a new temporary folder. */
    public static PlatformServers start(final int port, final String version) throws IOException {
        return start(port, version, Files.createTempDirectory("storage"));
    }

    /** Starts on the port (0: a free one), storing images in the folder. */
    public static PlatformServers start(final int port, final String version, final Path storage) throws IOException {
        final PlatformServers servers =
                new PlatformServers(HttpServer.create(new InetSocketAddress(port), 0), version, storage);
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
            } else if (path.startsWith(STORAGE_FILES) && path.indexOf('/', STORAGE_FILES.length()) > 0
                    && !path.contains("..")) {
                handleStorage(exchange, path.substring(STORAGE_FILES.length()));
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

    /**
     * {@code PUT <path>/<name>?sizes=w&sizes=w2&overwrite=b} stores the image and its scaled copies (400 if
     * it is not an image, 409 if it exists and overwrite is false), {@code DELETE} removes them.
     */
    private void handleStorage(final HttpExchange exchange, final String file) throws IOException {
        final int slash = file.lastIndexOf('/');
        final Path folder = _storage.resolve(file.substring(0, slash));
        final String name = file.substring(slash + 1);
        final Map<String, List<String>> query = Arrays.stream(String.valueOf(exchange.getRequestURI().getQuery())
                .split("&")).map(pair -> pair.split("=", 2)).filter(pair -> pair.length == 2)
                .collect(Collectors.groupingBy(pair -> pair[0], Collectors.mapping(pair -> pair[1], Collectors.toList())));
        if ("PUT".equals(exchange.getRequestMethod())) {
            final byte[] bytes = exchange.getRequestBody().readAllBytes();
            final BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                respond(exchange, 400, "text/plain", name + " is not an image");
            } else if (Files.exists(folder.resolve(name)) && !query.getOrDefault("overwrite", List.of()).contains("true")) {
                respond(exchange, 409, "text/plain", name + " exists");
            } else {
                Files.createDirectories(folder);
                Files.write(folder.resolve(name), bytes);
                final String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                for (final String size : query.getOrDefault("sizes", List.of())) {
                    final int width = Integer.parseInt(size);
                    final int height = Math.max(1, image.getHeight() * width / image.getWidth());
                    final BufferedImage scaled = new BufferedImage(width, height,
                            "png".equals(format) || "gif".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
                    final Graphics2D graphics = scaled.createGraphics();
                    graphics.drawImage(image, 0, 0, width, height, null);
                    graphics.dispose();
                    Files.createDirectories(folder.resolve(size));
                    ImageIO.write(scaled, format, folder.resolve(size).resolve(name).toFile());
                }
                exchange.sendResponseHeaders(200, -1);
            }
        } else if ("DELETE".equals(exchange.getRequestMethod())) {
            Files.deleteIfExists(folder.resolve(name));
            if (Files.isDirectory(folder)) {
                try (var sizes = Files.list(folder)) {
                    for (final Path size : sizes.filter(Files::isDirectory).toList()) {
                        Files.deleteIfExists(size.resolve(name));
                    }
                }
            }
            exchange.sendResponseHeaders(200, -1);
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
        respond(exchange, 200, contentType, body);
    }

    private static void respond(final HttpExchange exchange, final int status, final String contentType,
            final String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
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

    /** @return the folder of the stored images */
    public Path getStorage() {
        return _storage;
    }

    public int getPort() {
        return _server.getAddress().getPort();
    }

    public void stop() {
        _server.stop(0);
    }
}
