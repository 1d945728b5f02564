/*
 * Calls the search service's internal HTTP endpoints under a configurable base URL to check
 * health, read its version and trigger reindexing. Health and version requests turn HTTP error
 * statuses into ServiceException carrying the status and response body. The reindex calls let
 * RestOperations exceptions pass through unchanged. isAvailable builds on checkHealth to return a
 * boolean instead of throwing.
 */
package de.braretix.onx.search.business;

import com.fasterxml.jackson.databind.JsonNode;
import com.ellebex.toro.common.shared.model.ServiceException;

import de.braretix.onx.search.shared.model.SearchIndexType;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestOperations;

@Service
public class SearchInternalApiConnector {
  private static final Logger LOG = LoggerFactory.getLogger(SearchInternalApiConnector.class);

  private final String _searchBaseUrl;
  private final RestOperations _restOperations;

  @Autowired
  public SearchInternalApiConnector(
      @Value("${just.search.service.baseUrl:http://localhost:8002/search}") final String searchBaseUrl,
      @Qualifier("defaultRestTemplate") final RestOperations restOperations) {
    _searchBaseUrl = searchBaseUrl;
    _restOperations = restOperations;
  }

  public void checkHealth() {
    try {
      // The response body is not inspected; any status that RestOperations does not raise as an
      // exception counts as healthy. Only HttpStatusCodeException is wrapped, so connection
      // failures surface as RestOperations' own exceptions.
      _restOperations.getForEntity(_searchBaseUrl + "/internal/monitoring/health", JsonNode.class);
    } catch (final HttpStatusCodeException e) {
      throw new ServiceException("Search-Service health check returned status: " + e.getMessage() + " ("
          + e.getResponseBodyAsString() + ")");
    }
  }

  public boolean isAvailable() {
    try {
      checkHealth();
      return true;
    } catch (final Exception e) {
      return false;
    }
  }

  public String version() {
    try {
      // An empty response body makes requireNonNull throw NullPointerException, which is not
      // wrapped into ServiceException.
      return Objects.requireNonNull(
          _restOperations.getForEntity(_searchBaseUrl + "/internal/version", String.class).getBody());
    } catch (final HttpStatusCodeException e) {
      throw new ServiceException("Search-Service just version request failed. Returned status: " + e.getMessage()
          + " (" + e.getResponseBodyAsString() + ")");
    }
  }

  public void reindexAll() {
    LOG.debug("Send POST request to reindex all types.");

    _restOperations.postForLocation(_searchBaseUrl + "/internal/reindexAll", null);

    LOG.info("Send Reindex all types to internal search api successfully.");
  }

  public void reindex(final SearchIndexType searchIndexType) {
    LOG.debug("Send POST request to reindex types {}.", searchIndexType.getSearchTypes());

    // Sends one POST per search type, in order. If one fails, the exception stops the loop, and
    // the types before it have already been asked to reindex.
    searchIndexType.getSearchTypes().forEach(searchType ->
        _restOperations.postForLocation(_searchBaseUrl + "/internal/reindex/" + searchType, null)
    );

    LOG.info("Send Reindex type {} to internal search api successfully.", searchIndexType.getSearchTypes());
  }

  public void reindexEmbeddings() {
    LOG.debug("Sending POST request to reindex embeddings.");

    _restOperations.postForLocation(_searchBaseUrl + "/internal/reindexEmbeddings", null);

    LOG.info("Successfully sent reindex embeddings request to internal search API.");
  }
}
