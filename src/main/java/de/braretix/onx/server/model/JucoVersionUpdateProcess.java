package de.braretix.onx.server.model;

/**
 * The update processes a new version may require, one processor each. Stored by name.
 */
public enum JucoVersionUpdateProcess {
    REINDEX_JUST_SOCIAL,
    REINDEX_SOLR_CHAT,
    REPUBLISH_CHAT_PERMISSIONS
}
