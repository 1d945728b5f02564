package de.braretix.onx.admin;

/**
 * Maintenance tasks of the platform's super administrator.
 */
public interface SuperAdminService {

    /** Has the chat service rebuild its search core; errors propagate to the caller. */
    void reindexChatCore();
}
