package de.braretix.onx.chat.business;

import com.fasterxml.jackson.databind.JsonNode;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

/**
 * Calls the internal chat API.
 */
@Service
public class ChatServiceInternalApiConnector {

    private static final Logger LOG = LoggerFactory.getLogger(ChatServiceInternalApiConnector.class);

    private final RestClient _restClient;

    @Autowired
    public ChatServiceInternalApiConnector(@Value("${just-chat.internal.url}") final String chatInternalUrl,
            final RestClient.Builder restClientBuilder) {
        // All request paths below are relative to just-chat.internal.url.
        _restClient = restClientBuilder.baseUrl(chatInternalUrl).build();
    }

    /**
     * Any client error, connection errors included, counts as unavailable.
     */
    public boolean isAvailable() {
        try {
            _restClient.get().uri("/monitoring/health").retrieve().toBodilessEntity();
            return true;
        } catch (final RestClientException e) {
            LOG.debug("Chat-Service is not available", e);
            return false;
        }
    }

    /**
     * @return the version the chat service reports, null if it reports none
     */
    public @Nullable String getVersion() {
        final JsonNode info = _restClient.get().uri("/monitoring/info").retrieve().body(JsonNode.class);
        return info != null && info.hasNonNull("VERSION") ? info.get("VERSION").textValue() : null;
    }

    /**
     * Errors propagate to the caller.
     */
    public void publishAllPermissions() {
        LOG.debug("Send POST request to publish all chat permissions.");
        _restClient.post().uri("/publish/permissions").retrieve().toBodilessEntity();
        LOG.info("Send publish all permissions to internal chat api successfully.");
    }
}
