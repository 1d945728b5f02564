package de.braretix.onx.common.business;

import de.braretix.onx.common.business.events.ServerEvent;

import java.net.URL;
import java.util.List;

/**
 * A service that allows clients to watch a list of files and get notified when any of the files changes.
 */
public interface FileWatchService {

    /**
     * The constant is the only data a notification carries. Two file lists registered with the
     * same constant cannot be told apart by listeners.
     */
    enum FileChangeEvent implements ServerEvent {
        CONFIG_FILE_CHANGED,
        LICENSE_FILE_CHANGED,
        PROFILE_TRANSLATION_CHANGED
    }

    /**
     * Registers watches for the given list of files and sends notifications of the given type on any file change. Thus each FileChangeEvent is related to a list of file urls.
     * @param fileUrls The list of file urls to watch.
     * @param event The event to send if any of the file changes.
     */
    void registerWatchesFiles(List<URL> fileUrls, FileChangeEvent event);
}
