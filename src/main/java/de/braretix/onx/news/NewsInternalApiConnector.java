/*
 * Talks to the internal news service over HTTP: it triggers a republish of permissions, checks
 * health, reads the service version and compares it with this server's version. Its only state is
 * a RestClient bound to the configured base URL and the server version read once at construction,
 * both shared by all calls.
 */
package de.braretix.onx.news;

import com.fasterxml.jackson.databind.JsonNode;
import com.ellebex.toro.common.shared.model.ServiceException;

import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.model.JucoVersion;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

@Service
public class NewsInternalApiConnector {

	private static final Logger LOG = LoggerFactory.getLogger(NewsInternalApiConnector.class);

	private final RestClient _restClient;

	private final String _jucoVersion;

	@Autowired
	public NewsInternalApiConnector(@Value("${just-news.internal.url}") final String newsInternalUrl,
			final RestClient.Builder restClientBuilder,
			final JucoServerVersionService versionService) {
		_restClient = restClientBuilder
				.baseUrl(newsInternalUrl)
				.build();
		_jucoVersion = versionService.getCurrentVersion();
	}

	public void republishAllPermissions() {
		try {
			LOG.debug("Send POST request to republish news permissions.");
			// Failures are logged and swallowed, so callers get no signal that the republish did
			// not happen.
			_restClient.post()
					.uri("/republish/permissions")
					.retrieve()
					.toBodilessEntity();
		} catch (final RestClientException exception) {
			LOG.error("Republish news permissions failed!", exception);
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

	public String getVersion() {
		try {

			// The JSON body's VERSION field is read as text; only HTTP status errors become
			// ServiceException, while an empty body fails in requireNonNull.
			return Objects.requireNonNull(_restClient.get()
					.uri("/monitoring/info")
					.retrieve()
					.body(JsonNode.class))
					.get("VERSION").textValue();
		} catch (final HttpStatusCodeException e) {
			throw new ServiceException("News-Service just version request failed. Returned status: " + e.getMessage() + " (" + e.getResponseBodyAsString() + ")");
		}
	}

	public void checkHealth() {
		try {
			_restClient.get()
					.uri("/monitoring/health")
					.retrieve()
					.toBodilessEntity();
		} catch (final HttpStatusCodeException e) {
			throw new ServiceException("News-Service health check returned status: " + e.getMessage() + " (" + e.getResponseBodyAsString() + ")");
		}
	}

	public boolean hasSameJucoVersion() {
		try {
			// A result of 0 means equal apart from the build number; only ServiceException is
			// caught, so other request errors reach the caller.
			return JucoVersion.compareWithoutBuildNumber(_jucoVersion, Objects.requireNonNull(getVersion())) == 0;
		} catch (final ServiceException exception) {
			LOG.error("hasSameJucoVersion failed!", exception);
			return false;
		}
	}

}
