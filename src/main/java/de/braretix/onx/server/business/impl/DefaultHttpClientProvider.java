/*
 * Hands out a newly built HTTP client and a fresh request context on each call. Nothing here keeps
 * them, so closing each client falls to the caller.
 */
package de.braretix.onx.server.business.impl;

import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.protocol.HttpClientContext;
import org.springframework.stereotype.Service;

@Service
public class DefaultHttpClientProvider implements HttpClientProvider {

	@Override
	public CloseableHttpClient getClient() {
		// Don't reuse connections, so only fresh connections are used.
		return HttpClientBuilder
				.create()
				.setConnectionReuseStrategy((request, response, context) -> false)
				.build();
	}

	@Override
	public HttpClientContext createContext() {
		// A new context on each call, so no request state is shared between calls.
		return HttpClientContext.create();
	}

}
