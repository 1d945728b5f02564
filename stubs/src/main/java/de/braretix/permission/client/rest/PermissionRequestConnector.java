/*
 * Stand-in for de.braretix.permission.client.rest.PermissionRequestConnector of the maker's
 * permission client library, which is not served: the client of the platform's permission server
 * (stubs/PlatformServers.java stands in for it). Only what the program calls: publish the roles a
 * person holds, and ask which of some roles a person holds.
 */
package de.braretix.permission.client.rest;

import com.google.common.collect.ImmutableSet;

import de.braretix.permission.client.model.Role;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.jspecify.annotations.Nullable;

/**
 * Talks plain text to {@code <baseUrl>/persons/<person item id>}: a role is a line
 * {@code <name> <item id>}, the parent item of the person's own item a line {@code parent <item id>}.
 */
public class PermissionRequestConnector {

    private final String _baseUrl;
    private final HttpClient _client = HttpClient.newHttpClient();

    /**
     * @param baseUrl e.g. http://localhost:8002/permission/internal
     */
    public PermissionRequestConnector(final String baseUrl) {
        _baseUrl = baseUrl;
    }

    /**
     * Replaces what the permission server knows of the person: the item the person's own item
     * belongs to, and the roles the person holds. A role on an item also counts on the items that
     * belong to it.
     */
    public void publishPersonRoles(final String personItemId, final @Nullable String parentItemId,
            final Collection<Role> roles) {
        final StringBuilder body = new StringBuilder();
        if (parentItemId != null) {
            body.append("parent ").append(parentItemId).append('\n');
        }
        roles.forEach(role -> body.append(role).append('\n'));
        send(HttpRequest.newBuilder(personUri(personItemId, "")).PUT(BodyPublishers.ofString(body.toString())));
    }

    /**
     * @return those of the roles the person holds
     */
    public ImmutableSet<Role> getGrantedRoles(final String personItemId, final Collection<Role> roles) {
        if (roles.isEmpty()) {
            return ImmutableSet.of();
        }
        final Map<String, Role> asked = new HashMap<>();
        roles.forEach(role -> asked.put(role.toString(), role));
        final String granted = send(HttpRequest.newBuilder(personUri(personItemId, "/check"))
                .POST(BodyPublishers.ofString(asked.keySet().stream().collect(Collectors.joining("\n")))));
        return granted.lines().map(asked::get).filter(role -> role != null).collect(ImmutableSet.toImmutableSet());
    }

    private URI personUri(final String personItemId, final String suffix) {
        return URI.create(_baseUrl + "/persons/" + URLEncoder.encode(personItemId, StandardCharsets.UTF_8) + suffix);
    }

    private String send(final HttpRequest.Builder request) {
        try {
            final var response = _client.send(request.header("Content-Type", "text/plain; charset=UTF-8").build(),
                    BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                throw new IllegalStateException("The permission server answered " + response.statusCode() + " to "
                        + response.request().method() + " " + response.uri());
            }
            return response.body();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
