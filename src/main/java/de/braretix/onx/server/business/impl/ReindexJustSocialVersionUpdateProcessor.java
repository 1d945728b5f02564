/*
 * Asks the search service to reindex everything as an update step for target version "24.12", and
 * reports the process type and processor number to the caller. preconditionsMet is the only gate.
 * It reports false while the search service is unavailable, and otherwise requires the search
 * service's version string to equal this server's current version exactly. process makes no check
 * of its own, so calling it before the gate passes still reindexes.
 */
package de.braretix.onx.server.business.impl;

import de.braretix.onx.search.business.SearchInternalApiConnector;
import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;
import de.braretix.onx.server.business.UpdateBehaviour;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Trigger JUST Social reindex all when updating to 24.12
 */
@Service
public class ReindexJustSocialVersionUpdateProcessor implements JucoServerVersionUpdateProcessor
{

  private final SearchInternalApiConnector _searchInternalApiConnector;
  private final JucoServerVersionService _jucoServerVersionService;

  @Autowired
  public ReindexJustSocialVersionUpdateProcessor(final SearchInternalApiConnector searchInternalApiConnector,
      final JucoServerVersionService jucoServerVersionService)
  {
    _searchInternalApiConnector = searchInternalApiConnector;
    _jucoServerVersionService = jucoServerVersionService;
  }

  @Override
  public JucoVersionUpdateProcess getProcessType()
  {
    return JucoVersionUpdateProcess.REINDEX_JUST_SOCIAL;
  }

  @Override
  public UpdateBehaviour getUpdateBehaviour()
  {
    return UpdateBehaviour.onceOnPrimaryForVersion(this, "24.12");
  }

  @Override
  public boolean preconditionsMet()
  {
    // Checked first so that no version is requested from a service that reports itself
    // unavailable.
    if (!_searchInternalApiConnector.isAvailable())
    {
      return false;
    }

    // The comparison below is plain equals, so a search version of "24.12.0" does not match a
    // server version of "24.12", and a null search version yields false.
    String searchVersion = _searchInternalApiConnector.version();

    // only run once the search service is on the same version as this server
    return _jucoServerVersionService.getCurrentVersion().equals(searchVersion);
  }

  @Override
  public void process()
  {
    // A single call with no catch, so any failure from the connector reaches the caller unchanged.
    _searchInternalApiConnector.reindexAll();
  }

  @Override
  public int getProcessorVersion()
  {
    return 6;
  }

}
