package de.braretix.onx.security.service;

/**
 * Logs persons out of the mobile apps. A collaborator of the person import; no caller uses a
 * member yet.
 */
public interface MobileLogoutService {
}
