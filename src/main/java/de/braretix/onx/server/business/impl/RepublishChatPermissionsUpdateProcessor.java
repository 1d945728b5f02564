/*
 * Republishes every permission to the chat module through the chat connector as an update step for
 * target version "24.5.0". preconditionsMet requires the chat service to report available and to
 * report the same version string as this server. process calls the connector with no check of its
 * own.
 */
package de.braretix.onx.server.business.impl;

import de.braretix.onx.chat.business.ChatServiceInternalApiConnector;
import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.business.JucoServerVersionUpdateProcessor;
import de.braretix.onx.server.business.UpdateBehaviour;
import de.braretix.onx.server.model.JucoVersionUpdateProcess;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Republishes all permissions to the chat module when updating to 24.5.0, once the chat service is available
 * and on the same version as this server.
 */
@Service
public class RepublishChatPermissionsUpdateProcessor implements JucoServerVersionUpdateProcessor
{

  private final ChatServiceInternalApiConnector _chatConnector;
  private final JucoServerVersionService _jucoServerVersionService;

  @Autowired
  RepublishChatPermissionsUpdateProcessor(final ChatServiceInternalApiConnector chatConnector,
      final JucoServerVersionService jucoServerVersionService)
  {
    _chatConnector = chatConnector;
    _jucoServerVersionService = jucoServerVersionService;
  }

  @Override
  public JucoVersionUpdateProcess getProcessType()
  {
    return JucoVersionUpdateProcess.REPUBLISH_CHAT_PERMISSIONS;
  }

  @Override
  public UpdateBehaviour getUpdateBehaviour()
  {
    return UpdateBehaviour.onceOnPrimaryForVersion(this, "24.5.0" );
  }

  @Override
  public boolean preconditionsMet()
  {
    // The short-circuit order keeps getVersion from being called while the chat service is
    // unavailable.
    return _chatConnector.isAvailable()
        && _jucoServerVersionService.getCurrentVersion().equals(_chatConnector.getVersion());
  }

  @Override
  public void process()
  {
    _chatConnector.publishAllPermissions();
  }

  @Override
  public int getProcessorVersion()
  {
    return 2;
  }

}
