/*
 * Stand-in for org.gwtwidgets.server.spring.ServletUtils of gwt-sl: the served jar takes a javax
 * response, the program passes a jakarta one. Only what the program calls: it keeps the response of
 * the request the current thread serves.
 */
package org.gwtwidgets.server.spring;

import jakarta.servlet.http.HttpServletResponse;

public final class ServletUtils {

    private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<>();

    private ServletUtils() {
    }

    public static void setResponse(final HttpServletResponse response) {
        RESPONSE.set(response);
    }
}
