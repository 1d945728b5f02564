/*
 * Test-only extension of the config file service that can also load configuration from one named
 * file or from any number of given sources.
 */
package de.braretix.onx.common.business.configfile;

import com.google.common.annotations.VisibleForTesting;

import de.braretix.onx.common.business.configfile.parser.ConfFileSource;

@VisibleForTesting
public interface ConfigFileTestService extends ConfigFileService {

    public void loadConfigFile(String fileName) throws LoadConfigFileException;

    public void loadConfigFiles(ConfFileSource... sources);
}
