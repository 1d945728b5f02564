/*
 * Stand-in for de.braretix.permission.client.model.CoreApp of the maker's permission-client
 * library, which is not served. Written from its callers: TenantKafkaDto keys its maps by it
 * (String.valueOf becomes the JSON key), and the core apps a scaffold page switches over are
 * ADMIN, CONVERSATIONS, NEWS, WIKI, DRIVE, PEOPLE and SOCIAL.
 */
package de.braretix.permission.client.model;

public enum CoreApp {
    ADMIN,
    CONVERSATIONS,
    NEWS,
    WIKI,
    DRIVE,
    PEOPLE,
    SOCIAL
}
