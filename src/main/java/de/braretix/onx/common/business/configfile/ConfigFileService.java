/*
 * Loads the configuration files and returns the configuration as a ConfFile.
 */
package de.braretix.onx.common.business.configfile;

public interface ConfigFileService {

    public void loadJuCoConfigFiles() throws LoadConfigFileException;

    public ConfFile getConfigFile();
}
