/*
 * Triggers a reindex of the chat core through the super admin service as an update step for target
 * version "13.2". The chat connector is used only for the gate. preconditionsMet holds when the
 * chat service reports available and its version string exactly equals this server's current
 * version. process reindexes without checking that gate itself.
 */
package de.braretix.onx.server.business.impl;

import de.braretix.onx.admin.SuperAdminService;
import de.braretix.onx.chat.business.ChatServiceInternalApiConnector;
import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;
import de.braretix.onx.server.business.UpdateBehaviour;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Update processor to trigger a chat reindex when updating to version 13.2.
 */
@Service
public class ReindexSolrChatJucoServerVersionUpdateProcessor implements JucoServerVersionUpdateProcessor
{

  private final SuperAdminService _superAdminService;
  private final ChatServiceInternalApiConnector _chatServiceInternalApiConnector;
  private final JucoServerVersionService _jucoServerVersionService;

  @Autowired
  public ReindexSolrChatJucoServerVersionUpdateProcessor(final SuperAdminService superAdminService,
      final ChatServiceInternalApiConnector chatServiceInternalApiConnector,
      final JucoServerVersionService jucoServerVersionService)
  {
    _superAdminService = superAdminService;
    _chatServiceInternalApiConnector = chatServiceInternalApiConnector;
    _jucoServerVersionService = jucoServerVersionService;
  }

  /**
   * Returned unchanged to the caller; nothing inside this class uses the number.
   */
  @Override
  public int getProcessorVersion()
  {
    return 8;
  }

  @Override
  public JucoVersionUpdateProcess getProcessType()
  {
    return JucoVersionUpdateProcess.REINDEX_SOLR_CHAT;
  }

  @Override
  public UpdateBehaviour getUpdateBehaviour()
  {
    return UpdateBehaviour.onceOnPrimaryForVersion(this, "13.2");
  }

  @Override
  public boolean preconditionsMet()
  {
    // The && short-circuits, so getVersion is only asked of an available chat service; a chat
    // version of "13.2.0" against a server version of "13.2" gives false because the comparison is
    // plain equals.
    return _chatServiceInternalApiConnector.isAvailable()
        && _jucoServerVersionService.getCurrentVersion().equals(
            _chatServiceInternalApiConnector.getVersion());
  }

  @Override
  public void process()
  {
    // The reindex goes through the super admin service, not through the chat connector that guards
    // it.
    _superAdminService.reindexChatCore();
  }

}
