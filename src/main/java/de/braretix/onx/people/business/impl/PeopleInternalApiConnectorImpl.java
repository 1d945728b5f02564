/*
 * Calls the internal people service through a shared RestOperations, building each URL from the
 * configured base URL plus a fixed path. Publish, reindex and version requests turn a
 * RestClientException into a logged ServiceException, while the status check and the version
 * comparison report failure as false. The server version is read once in the constructor and
 * compared with the one the service returns.
 */
package de.braretix.onx.people.business.impl;

import com.ellebex.toro.common.shared.model.ServiceException;

import de.braretix.onx.people.business.PeopleInternalApiConnector;
import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.model.JucoVersion;

import java.util.Objects;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

/**
 * Implementation of the {@link PeopleInternalApiConnector}.
 */
@Service
public class PeopleInternalApiConnectorImpl implements PeopleInternalApiConnector {

	private static final Logger LOGGER = LoggerFactory.getLogger(PeopleInternalApiConnectorImpl.class);

	private final String _peopleInternalApiUrl;

	private final RestOperations _restTemplate;

	private final String _jucoVersion;

	/**
	 * Injects the required dependencies
	 * 
	 * @param peopleInternalApiUrl
	 *            The base url of the internal people api
	 * @param versionService
	 *            Provides the current juco version
	 * @param restTemplate
	 *            The {@link RestOperations}
	 */
	@Autowired
	public PeopleInternalApiConnectorImpl(@Value("${just-people.internalApi.url}") final String peopleInternalApiUrl,
			final JucoServerVersionService versionService,
			@Qualifier("defaultRestTemplate") final RestOperations restTemplate) {
		_peopleInternalApiUrl = peopleInternalApiUrl;
		_jucoVersion = versionService.getCurrentVersion();
		_restTemplate = restTemplate;
	}

	@Override
	public void publishAllUserGroups() {
		try {
			// A null request body is sent, and the returned location is ignored.
			_restTemplate.postForLocation(_peopleInternalApiUrl + "/publish/groups", null);
		} catch (final RestClientException e) {
			// logAndThrow only builds the exception, so the throw here is what ends the method.
			throw logAndThrow("Failed to publish all user groups.", e);
		}
	}

	@Override
	public void reindexAllUserGroups() {
		try {
			_restTemplate.postForLocation(_peopleInternalApiUrl + "/reindex/groups", null);
		} catch (final RestClientException e) {
			throw logAndThrow("Failed to reindex all user groups.", e);
		}
	}

	@Override
	public boolean available() {
		try {
			// The status check is a POST; any RestClientException is logged and turned into false.
			_restTemplate.postForLocation(_peopleInternalApiUrl + "/status", null);
			return true;
		} catch (final RestClientException e) {
			LOGGER.error("Failed get the status of the internal people api", e);
			return false;
		}
	}

	/**
	 * Loads the version of the people service.
	 *
	 * @return the version string reported by the people service
	 */
	public String getPeopleVersion() {
		try {
			// A response without a body fails with NullPointerException instead of
			// ServiceException.
			return Objects.requireNonNull(_restTemplate.getForEntity(_peopleInternalApiUrl + "/version", String.class).getBody());
		} catch (final RestClientException e) {
			throw logAndThrow("Failed to load people version.", e);
		}
	}

	@Override
	public boolean hasSameJucoVersion() {
		try {
			// The raw response body is compared as the version string, ignoring the build number;
			// 0 means they match.
			return JucoVersion.compareWithoutBuildNumber(_jucoVersion, getPeopleVersion()) == 0;
		} catch (final ServiceException e) { // error happens if just-people service is unavailable
			return false;
		}
	}

	/**
	 * Returns the exception rather than throwing it, so callers can write throw logAndThrow(...)
	 * and the compiler sees the method end; the cause is both logged and attached.
	 */
	private static ServiceException logAndThrow(final String msg, final @Nullable Throwable e) {
		LOGGER.error(msg, e);
		return new ServiceException(msg + "See log for more details.", e);
	}

}
