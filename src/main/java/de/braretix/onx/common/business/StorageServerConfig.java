/*
 * Storage-server settings: the trash switch, the base URL and URLs built from a path.
 */
package de.braretix.onx.common.business;

public interface StorageServerConfig {

    public boolean isTrashEnabled();

    public String getStorageServerUrl();

    public String getUrlWithPath(String path);
}
