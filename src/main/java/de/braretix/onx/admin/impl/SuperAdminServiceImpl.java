/*
 * Asks the chat service to rebuild its search core with one POST to its internal API. The REST
 * client is built once in the constructor against the just-chat.internal.url base address and is
 * reused for every call.
 */
package de.braretix.onx.admin.impl;

import de.braretix.onx.admin.SuperAdminService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * Runs the super administrator's tasks through the internal APIs of the services concerned.
 */
@Service
public class SuperAdminServiceImpl implements SuperAdminService {

    private static final Logger LOG = LoggerFactory.getLogger(SuperAdminServiceImpl.class);

    private final RestClient _chatRestClient;

    @Autowired
    public SuperAdminServiceImpl(@Value("${just-chat.internal.url}") final String chatInternalUrl,
            final RestClient.Builder restClientBuilder) {
        _chatRestClient = restClientBuilder.baseUrl(chatInternalUrl).build();
    }

    @Override
    public void reindexChatCore() {
        LOG.debug("Send POST request to reindex the chat core.");
        // retrieve() raises an exception on an error status, so the info line below runs only
        // after a successful response; the response body is discarded.
        _chatRestClient.post().uri("/reindex").retrieve().toBodilessEntity();
        LOG.info("Send reindex chat core to internal chat api successfully.");
    }
}
