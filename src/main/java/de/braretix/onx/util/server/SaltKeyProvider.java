/*
 * Contract for producing salted bytes from either text or raw bytes.
 */
package de.braretix.onx.util.server;

public interface SaltKeyProvider {

    byte[] saltString(final String input);

    byte[] saltBytes(final byte[] bytes);
}
