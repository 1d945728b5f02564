/*
 * Supplies HTTP clients and matching request contexts behind one interface that implementations
 * fill in.
 */
package de.braretix.onx.server.business.impl;

import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.protocol.HttpClientContext;

public interface HttpClientProvider {
	CloseableHttpClient getClient();

	HttpClientContext createContext();
}
